/*
 * Applies the application's shared typeface to a given set of views. The constructor fetches the
 * typeface once, and applyTypeface sets it on each view that is an EditText or a Button, which
 * includes checkboxes and radio buttons.
 */
package com.lanvelor.Utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.lanvelor.Application.ChhayaApplication;
import com.lanvelor.session.DevicePrefs;

public class FontApplier {

	Context context;
	Typeface myTypeface;
	
	public FontApplier(Context context) {

        this.context=context;
        new DevicePrefs(context);
        // The application context must be a ChhayaApplication, otherwise this cast throws.
        myTypeface = ((ChhayaApplication) context.getApplicationContext()).getTypeface();
	}
	
	public void applyTypeface(View[] viewsForFont){
		
		for(int i=0;i<viewsForFont.length;i++){
			
			// setMaxWidth uses the current width, so it is skipped while that is still 0 before
			// layout, as in the dialog's onCreate.
			if(viewsForFont[i] instanceof EditText){
				((EditText)viewsForFont[i]).setTypeface(myTypeface);
				if(viewsForFont[i].getWidth() > 0){
					((EditText)viewsForFont[i]).setMaxWidth(viewsForFont[i].getWidth());
				}
			}
			
			if(viewsForFont[i] instanceof Button){
				((Button)viewsForFont[i]).setTypeface(myTypeface);
			}
			// CheckBox and RadioButton are Button subclasses, so these set the same typeface a
			// second time. Any other view type is left unchanged.
			if(viewsForFont[i] instanceof CheckBox){
				((CheckBox)viewsForFont[i]).setTypeface(myTypeface);
			}
			if(viewsForFont[i] instanceof RadioButton){
				((RadioButton)viewsForFont[i]).setTypeface(myTypeface);
			}
		}
	}
}
