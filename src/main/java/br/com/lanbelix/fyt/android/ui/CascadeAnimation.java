/*
 * Lazily builds one shared LayoutAnimationController on the first getInstance call and hands that
 * same controller to every caller afterwards.
 */
package br.com.lanbelix.fyt.android.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

public class CascadeAnimation {

    private static CascadeAnimation instance = null;
    private LayoutAnimationController controller = null;

    private CascadeAnimation() {

        // Passing true makes the child animations share the set's interpolator; both animations
        // start together.
        AnimationSet set = new AnimationSet(true);

        Animation anim = new AlphaAnimation(0.0f, 1.0f);
        anim.setDuration(50);
        set.addAnimation(anim);

        // Slides each view down from one of its own heights above its place to its final position.
        anim = new TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f
        );
        anim.setDuration(200);
        set.addAnimation(anim);

        // 0.5 is the delay between successive children, as a fraction of the animation's duration,
        // which produces the cascade.
        controller = new LayoutAnimationController(set, 0.5f);
    }

    public static CascadeAnimation getInstance() {
        if ( instance == null ) {
            instance = new CascadeAnimation();
        }
        return instance;
    }

    public LayoutAnimationController getAnimationController() {
        return controller;
    }
}
