/**
 * Camera with native playback controls: forward or reverse play from a start time, optionally to
 * an end time, plus stop, state, length and frame rate.
 */
public class TrackCamera extends Camera {

    final native void Play(float fStart);

    final native void Play(float fStart, float fEnd);

    final native void PlayReverse(float fStart);

    final native void PlayReverse(float fStart, float fEnd);

    final native void Stop();

    final native boolean IsPlaying();

    final native float GetAnimationLength();

    final native float GetFPS();

    final native void SetFPS(float fFPS);
}
