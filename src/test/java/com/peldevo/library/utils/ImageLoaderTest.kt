/*
 * Calls three ImageLoader methods with a null address, each on a fresh SimpleDraweeView, and
 * expects none to throw and each to leave a controller set on the view.
 */
package com.peldevo.library.utils

import com.facebook.drawee.view.SimpleDraweeView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @Test
    fun aMissingAddressLeavesThePictureEmptyInsteadOfFailing() {
        for (load in listOf<(SimpleDraweeView) -> Unit>(
            { ImageLoader.loadImageView(null, it, roundingParams = null) },
            { ImageLoader.setBasicPic(null, it) },
            { ImageLoader.setRoundParma(null, it, 1f, 1f, 1f, 1f, 0, 0f) })) {
            val view = SimpleDraweeView(RuntimeEnvironment.getApplication())
            load(view)
            assertNotNull(view.controller)
        }
    }
}
