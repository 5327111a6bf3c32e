package com.qualenix.gp.fartsoundsprank;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's start, not a test: launches MainActivity on a phone with a network, as a user
 * starts it, and prints the words on its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        MainActivity activity = Phone.launch(true).setup().get();
        print(activity.getWindow().getDecorView());
        View background = activity.findViewById(R.id.imageViewBackground);
        System.out.println("background: " + activity.getResources().getResourceEntryName(
                shadowOf(background.getBackground()).getCreatedFromResId()));
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
