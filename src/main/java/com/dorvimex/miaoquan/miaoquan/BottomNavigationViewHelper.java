/*
 * Turns off the shifting layout of a BottomNavigationView. It writes the private mShiftingMode
 * flag of the bar's first child through reflection, then sets each item view to non-shifting.
 */
package com.dorvimex.miaoquan.miaoquan;

import android.support.design.internal.BottomNavigationItemView;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;

import java.lang.reflect.Field;

public class BottomNavigationViewHelper {

    public static void disableShiftMode(BottomNavigationView navigationView) {
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) navigationView.getChildAt(0);
        try {
            // If no field of this name exists, NoSuchFieldException skips everything below, so the
            // loop never runs and the bar keeps shifting.
            Field shiftingMode = menuView.getClass().getDeclaredField("mShiftingMode");
            shiftingMode.setAccessible(true);
            shiftingMode.setBoolean(menuView,false);
            shiftingMode.setAccessible(false);
            for(int i = 0;i < menuView.getChildCount();i++){
                BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(i);
                itemView.setShiftingMode(false);
                // Setting the item's own checked state again makes the view redraw in the new
                // mode.
                itemView.setChecked(itemView.getItemData().isChecked());
            }
        }catch (NoSuchFieldException e){
        }catch (IllegalAccessException e){
        }
    }
}
