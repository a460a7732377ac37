/*
 * Stand-in for the kankan wheel widget, which no registry serves: called members only.
 */
package kankan.wheel.widget;

public interface OnWheelChangedListener {
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
