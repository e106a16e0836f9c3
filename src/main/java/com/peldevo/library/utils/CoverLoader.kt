package com.peldevo.library.utils

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import com.bumptech.glide.Glide
import com.peldevo.library.R
import kotlin.random.Random

object CoverLoader {

    private val defaultCovers = intArrayOf(R.drawable.default_cover, R.drawable.default_cover_place)

    fun loadImageView(context: Context, url: String?, imageView: ImageView) {
        loadImageView(context, url, R.drawable.default_cover, imageView)
    }

    /**
     * The default image shows while loading and when the address is missing or fails.
     */
    fun loadImageView(context: Context, url: String?, @DrawableRes defaultRes: Int, imageView: ImageView) {
        Glide.with(context)
            .load(url)
            .placeholder(defaultRes)
            .error(defaultRes)
            .into(imageView)
    }

    /**
     * One of the default covers, picked at random.
     */
    @DrawableRes
    fun getCoverUriByRandom(): Int {
        return defaultCovers[Random.nextInt(defaultCovers.size)]
    }
}
