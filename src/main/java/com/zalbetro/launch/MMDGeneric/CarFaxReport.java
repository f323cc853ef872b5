/*
 * Activity with no members; all its behaviour comes from BaseActivity.
 */
package com.zalbetro.launch.MMDGeneric;

import com.zalbetro.deus.activity.BaseActivity;

public class CarFaxReport extends BaseActivity{
    
}
