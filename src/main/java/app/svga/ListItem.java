/*
 * Declares ListItem as an SVGACallback subtype that adds no members.
 */
package app.svga;

import com.opensource.svgaplayer.SVGACallback;

public interface ListItem extends SVGACallback {
}
