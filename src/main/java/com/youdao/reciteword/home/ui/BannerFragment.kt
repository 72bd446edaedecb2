/*
 * Shows one home banner. newInstance packs the banner and its position into arguments, and
 * onViewCreated reads them back. It then loads the picture, shows a tinted label button only when
 * showData has text, and puts a click listener on the whole view.
 */
package com.youdao.reciteword.home.ui

import android.arch.lifecycle.ViewModelProviders
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.youdao.reciteword.R
import com.youdao.reciteword.common.glide.ReciteImageLoader
import com.youdao.reciteword.db.entity.HomeBanner
import com.youdao.reciteword.fragment.base.BaseFragmentKt
import com.youdao.reciteword.home.viewmodel.BannerViewModel
import org.jetbrains.anko.bundleOf

class BannerFragment : BaseFragmentKt<BannerViewModel>() {

    companion object {
        fun viewModelOf(fragment: BannerFragment) = fragment.viewModel

        @JvmStatic
        fun newInstance(homeBanner: HomeBanner, position: Int): BannerFragment {
            val fragment = BannerFragment()
            // These keys must match the ones read in onViewCreated.
            fragment.arguments = bundleOf("bannerData" to homeBanner, "bannerPos" to position)
            return fragment
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home_banner
    }

    override fun createViewModel(): BannerViewModel? {
        return ViewModelProviders.of(this).get(BannerViewModel::class.java)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both casts assume the fragment came from newInstance; missing arguments make the casts
        // throw.
        val data = arguments?.get("bannerData") as HomeBanner
        val position = arguments?.get("bannerPos") as Int
        ReciteImageLoader.loadUrl(context, data.pictureUrl, R.drawable.banner_placeholder, rootView?.findViewById<ImageView>(R.id.iv_banner))
        if (data.showData != null && !data.showData!!.isEmpty()) {
            val button: Button? = rootView?.findViewById(R.id.btn_banner)
            if (button != null) {
                // mutate keeps the tint from reaching other views that share this background
                // drawable. The background must be a GradientDrawable, and parseColor throws if
                // showDataColor is malformed.
                val drawable = button.background.mutate() as GradientDrawable
                drawable.setColor(Color.parseColor(data.showDataColor))
                button.text = data.showData
                rootView?.findViewById<Button?>(R.id.btn_banner)?.visibility = View.VISIBLE
            }
        } else {
            rootView?.findViewById<Button?>(R.id.btn_banner)?.visibility = View.GONE
        }

        // BannerClickListener receives the fragment, the banner data and its wrapped position.
        view.setOnClickListener(BannerClickListener(this, data, position))
    }

    override fun restoreState(bundle: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
