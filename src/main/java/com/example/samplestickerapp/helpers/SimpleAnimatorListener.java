package com.example.samplestickerapp.helpers;

import android.animation.AnimatorListenerAdapter;

/**
 * An Animator listener whose methods do nothing (the platform's AnimatorListenerAdapter); callers
 * override the ones they need.
 */
public class SimpleAnimatorListener extends AnimatorListenerAdapter {
}
