// Stand-in for Android-PickerView's wheel (com.contrarywind:wheelview 4.1.0), written for this project: an item that supplies its own wheel text.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
