package com.miberel.ringoffire;

import android.os.SystemClock;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;
import com.miberel.ringoffire.amanager.ACardManager;
import com.miberel.ringoffire.amanager.ACreditsManager;
import com.miberel.ringoffire.amanager.ASettingsManager;
import com.miberel.ringoffire.amanager.AStoreManager;

import java.lang.reflect.Field;

/**
 * The host's part of the start under Robolectric, which uses this class in place of RingOfFireApp:
 * SoLoader has no native library folder here, and Fresco's native memory chunks never load an image.
 * Once the app's start-up thread has initialised Fresco, it is initialised again with Java memory.
 * Fresco's static state outlives a test, so it is shut down first: the wait then sees this start's own set-up.
 * Each test gets a new application, as a new process would: the managers' singletons start afresh.
 * The device clock (DateUtils.isToday reads it) is set to the real time that the app's Calendar reads.
 */
public class TestRingOfFireApp extends RingOfFireApp {

    @Override
    public void onCreate() {
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        for (Class<?> manager : new Class<?>[]{ACardManager.class, ACreditsManager.class, ASettingsManager.class, AStoreManager.class}) {
            try {
                Field instance = manager.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        SoLoader.setInTestMode();
        Fresco.shutDown();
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
