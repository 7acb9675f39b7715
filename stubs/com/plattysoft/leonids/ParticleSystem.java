// Stand-in for ParticleSystem of the particle library com.plattysoft.leonids (not served): a one-shot burst of
// ImageViews of a drawable from the emitter's centre over the activity's content, each moving in a random
// direction, turning, scaled by the modifiers and fading out, removed when their time to live is up.
package com.plattysoft.leonids;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.plattysoft.leonids.modifiers.ScaleModifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Animates each burst as ImageViews that one ValueAnimator moves over the activity's content view
 * and removes when it ends. In this stub addModifier takes only ScaleModifier, unlike Leonids,
 * whose addModifier accepts any ParticleModifier.
 */
public class ParticleSystem {
    private final Activity mActivity;
    private final int mMaxParticles;
    private final int mDrawableId;
    private final long mTimeToLive;
    private final List<ScaleModifier> mModifiers = new ArrayList<>();
    private final Random mRandom = new Random();
    private float mSpeedMin;
    private float mSpeedMax;
    private float mRotationSpeedMin;
    private float mRotationSpeedMax;
    private float mRotationMin;
    private float mRotationMax;
    private long mFadeOut;

    public ParticleSystem(Activity activity, int maxParticles, int drawableId, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawableId = drawableId;
        mTimeToLive = timeToLive;
    }

    /**
     * Speeds in dp per millisecond.
     */
    public ParticleSystem setSpeedRange(float speedMin, float speedMax) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        return this;
    }

    /**
     * Rotation speeds in degrees per second.
     */
    public ParticleSystem setRotationSpeedRange(float minRotationSpeed, float maxRotationSpeed) {
        mRotationSpeedMin = minRotationSpeed;
        mRotationSpeedMax = maxRotationSpeed;
        return this;
    }

    /**
     * The particles fade out over the last milliseconds of their life.
     */
    public ParticleSystem setFadeOut(long millisecondsBeforeEnd) {
        mFadeOut = millisecondsBeforeEnd;
        return this;
    }

    public ParticleSystem addModifier(ScaleModifier modifier) {
        mModifiers.add(modifier);
        return this;
    }

    public ParticleSystem setInitialRotationRange(int minAngle, int maxAngle) {
        mRotationMin = minAngle;
        mRotationMax = maxAngle;
        return this;
    }

    public void oneShot(View emitter, int numParticles) {
        final ViewGroup parent = (ViewGroup) mActivity.findViewById(android.R.id.content);
        Drawable drawable = mActivity.getDrawable(mDrawableId);
        int[] from = new int[2];
        int[] to = new int[2];
        emitter.getLocationInWindow(from);
        parent.getLocationInWindow(to);
        final float x = from[0] - to[0] + (emitter.getWidth() - drawable.getIntrinsicWidth()) / 2f;
        final float y = from[1] - to[1] + (emitter.getHeight() - drawable.getIntrinsicHeight()) / 2f;
        float density = mActivity.getResources().getDisplayMetrics().density;

        final List<Particle> particles = new ArrayList<>();
        for (int i = 0; i < Math.min(numParticles, mMaxParticles); i++) {
            Particle particle = new Particle();
            particle.view = new ImageView(mActivity);
            particle.view.setImageResource(mDrawableId);
            double angle = mRandom.nextDouble() * 2 * Math.PI;
            float speed = random(mSpeedMin, mSpeedMax) * density;
            particle.speedX = (float) (speed * Math.cos(angle));
            particle.speedY = (float) (speed * Math.sin(angle));
            particle.rotation = random(mRotationMin, mRotationMax);
            particle.rotationSpeed = random(mRotationSpeedMin, mRotationSpeedMax);
            parent.addView(particle.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            particles.add(particle);
        }

        ValueAnimator animator = ValueAnimator.ofFloat(0f, mTimeToLive);
        animator.setDuration(mTimeToLive);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float millis = (Float) animation.getAnimatedValue();
                for (Particle particle : particles) {
                    particle.view.setTranslationX(x + particle.speedX * millis);
                    particle.view.setTranslationY(y + particle.speedY * millis);
                    particle.view.setRotation(particle.rotation + particle.rotationSpeed * millis / 1000);
                    particle.view.setAlpha(Math.min(1f, (mTimeToLive - millis) / mFadeOut));
                    for (ScaleModifier modifier : mModifiers)
                        modifier.apply(particle.view, millis);
                }
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (Particle particle : particles)
                    parent.removeView(particle.view);
            }
        });
        animator.start();
    }

    private float random(float min, float max) {
        return min + mRandom.nextFloat() * (max - min);
    }

    private static class Particle {
        ImageView view;
        float speedX;
        float speedY;
        float rotation;
        float rotationSpeed;
    }
}
