// Stand-in for pickerview's WheelAdapter (org.jaaksi): the items a PickerView wheel shows.
package org.jaaksi.pickerview.adapter;

public interface WheelAdapter<T> {
    int getItemCount();

    T getItem(int index);
}
