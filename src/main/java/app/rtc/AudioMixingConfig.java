/*
 * Carries the path of an audio mixing file, two enable flags and a cycle count. Each is exposed
 * both as a public field and through a getter.
 */
package app.rtc;

public class AudioMixingConfig {
    public String path;
    public boolean voiceEnabled;
    public boolean musicEnabled;
    public int cycleCount;

    public AudioMixingConfig( String path,  int cycleCount) {
        this.path = path;
        // Both flags start false because the constructor takes no value for them, so callers set
        // the public fields afterwards.
        this.voiceEnabled = false;
        this.musicEnabled = false;
        // The default of 1 is overwritten on the next line, so cycleCount always ends up equal to
        // the argument.
        this.cycleCount = 1;
        this.cycleCount = cycleCount;
    }

    public int getCycleCount() {
        return cycleCount;
    }

    public boolean isMusicEnabled() {
        return musicEnabled;
    }

    public boolean isVoiceEnabled() {
        return voiceEnabled;
    }

    public String getPath() {
        return path;
    }
}
