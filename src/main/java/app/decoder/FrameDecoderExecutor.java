/*
 * Hands out increasing sequence numbers and maps each one round-robin onto a small set of lazily
 * started HandlerThread loopers, so decode work can be spread over background threads. A caller
 * takes a number from nextSequence and passes it to getLooper2; one lazily created singleton owns
 * both the counter and the thread list.
 */
package app.decoder;

import android.os.HandlerThread;
import android.os.Looper;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class FrameDecoderExecutor {
    /**
     * Upper bound on background threads; every sequence wraps onto an index from 0 to
     * maxThreads-1.
     */
    private static int maxThreads = 4;
    private ArrayList<HandlerThread> threads = new ArrayList<>();
    private AtomicInteger counter = new AtomicInteger(0);

    // =======================
    // 单例实现
    // =======================
    private static class InstanceHolder {
        private static final FrameDecoderExecutor INSTANCE = new FrameDecoderExecutor();
    }

    // 私有构造方法
    private FrameDecoderExecutor() {}

    public static FrameDecoderExecutor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public int nextSequence(){
        return counter.getAndIncrement();
    }

    public Looper getLooper2(int sequence){
        // Sequence 5 with four threads maps to index 1; a new thread is appended, so its list
        // position equals i when indexes are first reached in order 0,1,2,3, as consecutive values
        // from nextSequence give.
        int i = sequence%maxThreads;
        if (i>=threads.size()){
            HandlerThread thread = new HandlerThread("FrameDecoderExecutor-"+i);
            thread.start();
            threads.add(thread);
            Looper looper = thread.getLooper();
            return looper!=null?looper:Looper.getMainLooper();
        }else {
            Looper looper = threads.get(i)!=null?threads.get(i).getLooper():null;
            return looper!=null?looper:Looper.getMainLooper();
        }
    }
}
