/*
 * Stand-in for the Leonids particle library (not served by a registry here): emit() lays a view
 * over the activity's window and, frame by frame, lets the drawable fly out of the emitter point as
 * particles with a random speed and direction in the given ranges, a constant acceleration and a
 * spin. Each particle lives timeToLive ms or until it leaves the window; the view removes itself
 * when the last one is gone.
 */
package com.plattysoft.leonids;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class ParticleSystem {

    private final Activity mActivity;
    private final int mMaxParticles;
    private final Drawable mDrawable;
    private final long mTimeToLive;
    private final Random mRandom = new Random();
    private float mSpeedMin, mSpeedMax;
    private int mAngleMin, mAngleMax;
    private float mRotationSpeed;
    private float mAccelerationX, mAccelerationY;

    public ParticleSystem(Activity activity, int maxParticles, int drawableResId, long timeToLive) {
        mActivity = activity;
        mMaxParticles = maxParticles;
        mDrawable = activity.getDrawable(drawableResId);
        mTimeToLive = timeToLive;
    }

    /** Speed in px per ms; angles in degrees, clockwise from the right (90 is down). */
    public ParticleSystem setSpeedModuleAndAngleRange(float speedMin, float speedMax, int minAngle, int maxAngle) {
        mSpeedMin = speedMin;
        mSpeedMax = speedMax;
        mAngleMin = minAngle;
        mAngleMax = maxAngle;
        return this;
    }

    /** Spin in degrees per second. */
    public ParticleSystem setRotationSpeed(float rotationSpeed) {
        mRotationSpeed = rotationSpeed;
        return this;
    }

    /** Acceleration in px per ms², in the direction of the angle (degrees, 90 is down). */
    public ParticleSystem setAcceleration(float acceleration, int angle) {
        mAccelerationX = (float) (acceleration * Math.cos(Math.toRadians(angle)));
        mAccelerationY = (float) (acceleration * Math.sin(Math.toRadians(angle)));
        return this;
    }

    /** Emits particlesPerSecond from the point (window coordinates) for emittingTime ms. */
    public void emit(int emitterX, int emitterY, int particlesPerSecond, int emittingTime) {
        Field field = new Field(emitterX, emitterY, particlesPerSecond, emittingTime);
        ((ViewGroup) mActivity.getWindow().getDecorView()).addView(field,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        field.postOnAnimation(field);
    }

    private static class Particle {
        float x0, y0, vx, vy, rotation0;
        long born;
        float x, y, rotation;
    }

    /** The view over the window that holds and draws the particles. */
    private class Field extends View implements Runnable {
        private final List<Particle> mParticles = new ArrayList<>();
        private final int mX, mY, mPerSecond, mEmittingTime;
        private final long mStart = SystemClock.uptimeMillis();
        private int mEmitted;
        private final int mHalfW, mHalfH;

        Field(int x, int y, int perSecond, int emittingTime) {
            super(mActivity);
            mX = x;
            mY = y;
            mPerSecond = perSecond;
            mEmittingTime = emittingTime;
            float size = 24 * getResources().getDisplayMetrics().density;
            mHalfW = (int) (mDrawable.getIntrinsicWidth() > 0 ? mDrawable.getIntrinsicWidth() : size) / 2;
            mHalfH = (int) (mDrawable.getIntrinsicHeight() > 0 ? mDrawable.getIntrinsicHeight() : size) / 2;
        }

        /** One frame: emits what is due, moves the particles and drops the dead ones. */
        @Override
        public void run() {
            long t = SystemClock.uptimeMillis() - mStart;
            for (long due = Math.min(t, mEmittingTime) * mPerSecond / 1000; mEmitted < due; mEmitted++) {
                if (mParticles.size() < mMaxParticles) {
                    Particle p = new Particle();
                    float speed = mSpeedMin + mRandom.nextFloat() * (mSpeedMax - mSpeedMin);
                    double angle = Math.toRadians(mAngleMin + mRandom.nextFloat() * (mAngleMax - mAngleMin));
                    p.x0 = mX;
                    p.y0 = mY;
                    p.vx = (float) (speed * Math.cos(angle));
                    p.vy = (float) (speed * Math.sin(angle));
                    p.rotation0 = mRandom.nextFloat() * 360;
                    p.born = mEmitted * 1000L / mPerSecond;
                    mParticles.add(p);
                }
            }
            for (Iterator<Particle> it = mParticles.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                float age = t - p.born;
                p.x = p.x0 + p.vx * age + mAccelerationX * age * age / 2;
                p.y = p.y0 + p.vy * age + mAccelerationY * age * age / 2;
                p.rotation = p.rotation0 + mRotationSpeed * age / 1000f;
                boolean out = getHeight() > 0 && (p.y > getHeight() + mHalfH || p.x < -mHalfW || p.x > getWidth() + mHalfW);
                if (age > mTimeToLive || out) {
                    it.remove();
                }
            }
            invalidate();
            if (t >= mEmittingTime && mParticles.isEmpty()) {
                ((ViewGroup) getParent()).removeView(this);
            } else {
                postOnAnimation(this);
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            for (Particle p : mParticles) {
                canvas.save();
                canvas.translate(p.x, p.y);
                canvas.rotate(p.rotation);
                mDrawable.setBounds(-mHalfW, -mHalfH, mHalfW, mHalfH);
                mDrawable.draw(canvas);
                canvas.restore();
            }
        }
    }
}
