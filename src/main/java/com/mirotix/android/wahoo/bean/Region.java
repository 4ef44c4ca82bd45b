/*
 * Models a nested region list for a picker. Each SelectorDataBean has a display name, a type and a
 * sub list of child entries, so levels can nest to any depth. getPickerViewText returns the name
 * as the text shown in the picker.
 */
package com.mirotix.android.wahoo.bean;

import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class Region {
    public List<SelectorDataBean> selectorData;

    public List<SelectorDataBean> getSelectorData() {
        return selectorData;
    }

    public void setSelectorData(List<SelectorDataBean> selectorData) {
        this.selectorData = selectorData;
    }

    public static class SelectorDataBean implements IPickerViewData {
        public String name;

        @Override
        public String getPickerViewText() {
            return name;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<SelectorDataBean> getSub() {
            return sub;
        }

        public void setSub(List<SelectorDataBean> sub) {
            this.sub = sub;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<SelectorDataBean> sub;
        public int type;
    }

}
