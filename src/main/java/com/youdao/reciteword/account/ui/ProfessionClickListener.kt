/*
 * Handles a tap on a profession on the second new-user screen. It stores the choice, logs a stats
 * event and requests recommendations for the chosen title, profession and gender. On success it
 * opens NewUserStart3Activity with a shared-element transition on the back button. activity.ready
 * acts as a lock, so only one request runs at a time.
 */
package com.youdao.reciteword.account.ui

import android.content.Intent
import android.support.v4.app.ActivityOptionsCompat
import android.support.v4.content.ContextCompat
import android.support.v4.util.Pair
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import com.youdao.reciteword.R
import com.youdao.reciteword.common.preference.PreferenceClient
import com.youdao.reciteword.common.utils.AppUtils
import com.youdao.reciteword.common.utils.IntentNavigator
import com.youdao.reciteword.common.utils.NetworkUtils
import com.youdao.reciteword.common.utils.Stats
import com.youdao.reciteword.sync.UserSyncManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy

internal class ProfessionClickListener(private val activity: NewUserStart2Activity, private val position: Int)
	: View.OnClickListener {

	override fun onClick(v: View?) {
		// Rapid repeat taps and taps while a request is pending are ignored.
		if (AppUtils.isFastDoubleClick() || !activity.ready) {
			return
		}

		if (!NetworkUtils.isNetworkAvailable()) {
			val toast = Toast.makeText(activity, 2131755299, Toast.LENGTH_SHORT)
			toast.show()
			return
		}
		// Set back to true on success or on a non-403 error; a 403 finishes the activity instead.
		activity.ready = false
		// itemInfo must be non-null and subList[position] must be a String, or this throws before
		// any request is sent.
		PreferenceClient.userProfession.set(activity.userInfo.itemInfo!!.subList[position] as String)
		Stats.trackAction("choose_profession", hashMapOf("UserGender" to PreferenceClient.userGender.getString(),
				"UserStatus" to PreferenceClient.userStatus.getString(),
				"UserProfession" to PreferenceClient.userProfession.getString()))
		// The gender argument is 0 when sex is true and 1 otherwise.
		UserSyncManager.getNewUserRecommend(activity.userInfo.itemInfo!!.title,
				activity.userInfo.itemInfo!!.subList[position] as String,
				if (activity.userInfo.sex) 0 else 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribeBy(
						onError = {
							// A 403 response sends the user back to the login screen
							if (it.message != null && it.message!!.contains("403")) {
								IntentNavigator.openLogin(activity)
								val toast = Toast.makeText(activity, 2131755266,
										Toast.LENGTH_SHORT)
								toast.show()
								activity.finish()
							} else {
								val toast = Toast.makeText(activity, 2131755299, Toast.LENGTH_SHORT)
								toast.show()
								activity.ready = true
							}
						},
						onNext = {
							val intent = Intent(activity, NewUserStart3Activity::class.java)
							val options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,
									Pair<View, String>(activity.findViewById<ImageView>(R.id.new_user_back2), "frame:back"))
							ContextCompat.startActivity(activity, intent, options.toBundle())
							activity.ready = true
						})
	}
}
