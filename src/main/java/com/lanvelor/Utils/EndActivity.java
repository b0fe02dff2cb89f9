/*
 * Activity that finishes as soon as it is created, showing nothing.
 */
package com.lanvelor.Utils;

import android.app.Activity;
import android.os.Bundle;

public class EndActivity extends Activity 
{
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
	    finish();
	}
}
