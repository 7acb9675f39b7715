package com.miberel.ringoffire;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

/**
 * The host's part of the start under Robolectric, which uses this class in place of RingOfFireApp:
 * SoLoader has no native library folder here, and Fresco's native memory chunks never load an image.
 * Once the app's start-up thread has initialised Fresco, it is initialised again with Java memory.
 */
public class TestRingOfFireApp extends RingOfFireApp {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
        long deadline = System.currentTimeMillis() + 30000;
        // The drawee supplier is the last thing Fresco.initialize sets.
        while (Fresco.getDraweeControllerBuilderSupplier() == null && System.currentTimeMillis() < deadline) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        Fresco.shutDown();
        ImagePipelineConfig.Builder config = ImagePipelineConfig.newBuilder(this)
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        config.experiment().setNativeCodeDisabled(true);
        Fresco.initialize(this, config.build());
    }
}
