/*
 * Shows a short toast whose text Android looks up from the given string resource id.
 */
package app.share.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils
{ 
	// 以短时长显示字符串资源对应的提示信息
	public static void show2(Context context,int stringID)
	{
		Toast.makeText(context, stringID, Toast.LENGTH_SHORT)
				.show();
	}
}
