/*
 * Drives animations with a Swing timer. Each play call makes its own timer, and all calls share
 * one listener list.
 */
package app.anim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.Timer;

/**
 * Plays an animation on the Swing event thread, driven by a timer: the animation is initialized,
 * then each tick hands it the fraction of its duration that has passed; the last tick hands it 1,
 * ends it and tells the player's listeners that it finished.
 */
public class AnimationPlayer {
  /** Milliseconds between two frames. */
  private static final int FRAME_DELAY = 20;

  private final List<AnimationListener> listeners = new ArrayList<>();

  public void addAnimationListener(AnimationListener listener) {
    listeners.add(listener);
  }

  public void removeAnimationListener(AnimationListener listener) {
    listeners.remove(listener);
  }

  /** Starts the animation and returns at once; the timer plays it. */
  public void play(final Animation animation) {
    // initialize runs on the calling thread before the timer starts; the ticks then come on the
    // event thread.
    animation.initialize();
    final long start = System.currentTimeMillis();
    final Timer timer = new Timer(FRAME_DELAY, null);
    timer.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        long duration = animation.getDuration();
        // A duration of 0 or less goes straight to the end on the first tick. Example: a duration
        // of 100 and a tick 40 ms after start give 0.4.
        double fraction = duration <= 0 ? 1 : (System.currentTimeMillis() - start) / (double) duration;
        if (fraction < 1) {
          animation.animate(fraction);
          return;
        }
        // The timer is stopped first, so no further tick repeats the ending.
        timer.stop();
        animation.animate(1);
        animation.onEnd();
        // Iterates over a copy, so a listener may remove itself while being told.
        for (AnimationListener listener : new ArrayList<>(listeners)) {
          listener.finished();
        }
      }
    });
    timer.start();
  }
}
