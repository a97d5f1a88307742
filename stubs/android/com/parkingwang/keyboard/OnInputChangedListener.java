// Stand-in for parkingwang's plate keyboard listener (com.parkingwang.keyboard): told of each change to the plate
// number typed into an InputView, and of its completion (OK key, or the last cell filled).
package com.parkingwang.keyboard;

public interface OnInputChangedListener {
    void onChanged(String number, boolean isCompleted);

    void onCompleted(String number, boolean isAutoCompleted);
}
