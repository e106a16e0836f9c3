/*
 * Loads images into views through Fresco and Glide, and makes blurred bitmaps and tinted
 * drawables. The Fresco entry points turn a possibly null URL into a Uri, using an empty string
 * for null. They then either attach rounding to the view's hierarchy or build a new controller,
 * passing the view's old controller so Fresco can reuse it. fastBlur shrinks a bitmap, has
 * renderScriptBlur apply a RenderScript Gaussian blur, and can scale the result back up. Several
 * methods read resources or create RenderScript through MusicApp.mContext, so that context must be
 * set before they run.
 */
package com.peldevo.library.utils

import android.annotation.SuppressLint
import android.content.ContentResolver
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder
import com.facebook.drawee.drawable.ScalingUtils
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder
import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ImageDecodeOptions
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.common.RotationOptions
import com.facebook.imagepipeline.postprocessors.IterativeBoxBlurPostProcessor
import com.facebook.imagepipeline.request.ImageRequestBuilder
import com.peldevo.library.MusicApp
import com.peldevo.library.R
import com.peldevo.library.api.GlideApp

import de.hdodenhof.circleimageview.CircleImageView

@SuppressLint("CheckResult")
object ImageLoader {
    /**
     * Builds a full request: RGB_565 decoding, EXIF auto-rotation, an optional smaller decode, and
     * a grey placeholder, failure and retry image shown fit-centred, with the real image
     * focus-cropped and faded in over 300 ms. Resizing applies only when both pixel sizes are
     * positive, so the default 0 keeps the decoded size.
     */
    fun loadImageView(url: String?, simpleDraweeView: SimpleDraweeView, widthPixels: Int = 0, heightPixels: Int = 0, roundingParams: RoundingParams?) {
        val hierarchyBuilder = GenericDraweeHierarchyBuilder(MusicApp.mContext.resources)
        val decodeOptionsBuilder = ImageDecodeOptions.newBuilder()
        // RGB_565 uses 2 bytes per pixel instead of 4 and has no alpha channel, so transparent
        // areas are not kept.
        decodeOptionsBuilder.setBitmapConfig(Bitmap.Config.RGB_565)
        val uri = Uri.parse(url ?: "")
        val requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRotationOptions(RotationOptions.autoRotate())
                .setImageDecodeOptions(decodeOptionsBuilder.build())
        if (widthPixels > 0 && heightPixels > 0) {
            // The third argument caps the decoded bitmap's larger side at the bigger requested
            // size, but never below 1024: for 300x200 the cap is 1024f, and for 1500x800 it is
            // 1500f.
            requestBuilder.resizeOptions = ResizeOptions(widthPixels, heightPixels, (widthPixels.coerceAtLeast(heightPixels)).coerceAtLeast(1024).toFloat())
        }
        val hierarchy = hierarchyBuilder
                .setFadeDuration(300)
                .setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP)
                .setPlaceholderImage(android.R.color.darker_gray)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setFailureImage(android.R.color.darker_gray)
                .setFailureImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .setRetryImage(android.R.color.darker_gray)
                .setRetryImageScaleType(ScalingUtils.ScaleType.FIT_CENTER)
                .build()
        if (roundingParams != null) {
            hierarchy.roundingParams = roundingParams
        }
        // setImageRequest is declared on PipelineDraweeControllerBuilder, hence the cast. Calling
        // it after setUri replaces the plain Uri request, so the resize and decode options take
        // effect.
        val controller = (Fresco.newDraweeControllerBuilder().setUri(uri).setTapToRetryEnabled(true).setOldController(simpleDraweeView.controller) as PipelineDraweeControllerBuilder)
                .setImageRequest(requestBuilder.build())
                .build()
        simpleDraweeView.setHierarchy(hierarchy)
        simpleDraweeView.controller = controller
    }

    /**
     * Callers pass corners as topLeft, topRight, bottomLeft, bottomRight, and they are reordered
     * here into Fresco's clockwise order. A border is added only for a positive width.
     */
    fun loadRoundPic(url: String?, simpleDraweeView: SimpleDraweeView, topLeft: Float, topRight: Float, bottomLeft: Float, bottomRight: Float, width: Float, color: Int, widthPixels: Int = 0, heightPixels: Int = 0) {
        val params = RoundingParams.fromCornersRadius(0f)
        if (width > 0) {
            params.setBorder(color, width)
        }
        params.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft)
        loadImageView(url, simpleDraweeView, widthPixels, heightPixels, params)
    }

    /**
     * Returns null for a null or zero-sized bitmap. With scale 0.25, a 1000x600 source becomes
     * 250x150, is blurred, and unless isReturnScale is true is scaled back to 1000x600. Blurring
     * the small copy does less work per pixel.
     */
    fun fastBlur(src: Bitmap?, scale: Float, radius: Float, recycle: Boolean, isReturnScale: Boolean): Bitmap? {
        if (src == null) {
            return null
        }
        if (isEmptyBitmap(src)) {
            return null
        }
        val nowWidth = src.width
        val nowHeight = src.height
        val matrix = Matrix()
        matrix.setScale(scale, scale)
        // createBitmap may return src itself when the matrix leaves the size unchanged, so the
        // recycle step below compares the result with src.
        val scaleBitmap = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
        val canvas = Canvas()
        paint.colorFilter = PorterDuffColorFilter(Color.TRANSPARENT, PorterDuff.Mode.SRC_ATOP)
        canvas.scale(scale, scale)
        canvas.drawBitmap(scaleBitmap, 0f, 0f, paint)
        // renderScriptBlur overwrites an ARGB_8888 bitmap in place and otherwise returns a new
        // copy, so blurBitmap may be scaleBitmap itself.
        var blurBitmap = renderScriptBlur(scaleBitmap, radius, recycle)
        if (scale != 1f && !isReturnScale) {
            // Only the enlarged bitmap is returned, so the small blurred one is recycled.
            val retBitmap = Bitmap.createScaledBitmap(blurBitmap, nowWidth, nowHeight, true)
            if (!blurBitmap.isRecycled) {
                blurBitmap.recycle()
            }
            blurBitmap = retBitmap
        }
        if (recycle) {
            if (!src.isRecycled && blurBitmap != src) {
                src.recycle()
            }
        }
        return blurBitmap
    }

    /**
     * 判断bitmap是否为空bitmap
     */
    private fun isEmptyBitmap(src: Bitmap?): Boolean {
        return (src == null
                || src.width == 0 || src.height == 0)
    }

    /**
     * 用RenderScript高斯模糊
     *
     * @param radius 0 < radius <= 25
     */
    fun renderScriptBlur(src: Bitmap, radius: Float, recycle: Boolean): Bitmap {
        var src = src
        // The blur uses the U8_4 element, which needs 4 bytes per pixel, so other configs are
        // copied into a mutable ARGB_8888 bitmap. An ARGB_8888 input is overwritten and returned.
        if (src.config != Bitmap.Config.ARGB_8888) {
            src = src.copy(Bitmap.Config.ARGB_8888, true)
        }

        var rs: RenderScript? = null
        try {
            rs = RenderScript.create(MusicApp.mContext)
            rs.messageHandler = RenderScript.RSMessageHandler()
            val allocIn = Allocation.createFromBitmap(rs, src, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_SCRIPT)
            val allocOut = Allocation.createTyped(rs, allocIn.type)
            val blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs))
            blurScript.setInput(allocIn)
            blurScript.setRadius(radius) // radius大小0-25
            blurScript.forEach(allocOut)
            allocOut.copyTo(src)
        } finally {
            // Destroying the context in finally frees RenderScript resources even when allocation
            // or blurring throws; the exception still reaches the caller.
            rs?.destroy()
        }
        return src
    }

    /**
     * 改变图标颜色
     *
     * @param id    icon id
     * @param color Color.GRAY/Color.BLACK/Color.WHITE/..etc
     */
    fun changeIconColor(context: Context?, id: Int, color: Int): Drawable? {
        // The non-null assertion throws on a null context; a drawable that cannot be loaded
        // returns null.
        val drawable = ContextCompat.getDrawable(context!!, id) ?: return null
        // mutate() gives this drawable its own state, so the tint does not change other drawables
        // loaded from the same resource.
        val wrappedDrawable = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTintList(wrappedDrawable, ColorStateList.valueOf(color))
        return wrappedDrawable
    }

    fun setBasicPic(url: String?, simpleDraweeView: SimpleDraweeView) {
        val uri = Uri.parse(url ?: "")
        simpleDraweeView.setImageURI(uri)
    }

    fun setJianPic(url: String?, simpleDraweeView: SimpleDraweeView) {
        // Progressive rendering shows sharper and sharper versions of a progressive JPEG while it
        // downloads.
        val imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url ?: ""))
                .setProgressiveRenderingEnabled(true) //渐进式显示
                .build()
        //创建DraweeController
        val draweeController = Fresco.newDraweeControllerBuilder()
                .setImageRequest(imageRequest)
                .setOldController(simpleDraweeView.controller)
                .build()
        simpleDraweeView.controller = draweeController
    }


    /**
     * Unlike loadRoundPic, this changes the view's existing hierarchy, so the rounding stays on
     * the view for later loads.
     */
    fun setCirclePic(url: String?, simpleDraweeView: SimpleDraweeView, radius: Float,
                     color: Int, width: Float) {
        val uri = Uri.parse(url ?: "")
        val params = RoundingParams.fromCornersRadius(0f)
        if (width > 0) {
            params.setBorder(color, width)
        }
        params.setCornersRadius(radius)
        simpleDraweeView.hierarchy.roundingParams = params
        simpleDraweeView.setImageURI(uri)
    }


    /**
     * Corners come in clockwise order here (topLeft, topRight, bottomRight, bottomLeft), which
     * differs from loadRoundPic's parameter order.
     */
    fun setRoundParma(url: String?, simpleDraweeView: SimpleDraweeView, topLeft: Float, topRight: Float, bottomRight: Float,
                      bottomLeft: Float, color: Int, width: Float) {
        val uri = Uri.parse(url ?: "")
        val params = RoundingParams.fromCornersRadius(0f)
        if (width > 0) {
            params.setBorder(color, width)
        }
        params.setCornersRadii(topLeft, topRight, bottomRight, bottomLeft)
        simpleDraweeView.hierarchy.roundingParams = params
        simpleDraweeView.setImageURI(uri)
    }

    fun setYuanQuan(url: String?, simpleDraweeView: SimpleDraweeView, color: Int, width: Float) {
        // A null URL clears the image and returns before the rounding is touched, so the view
        // keeps its earlier rounding.
        url ?: run {
            simpleDraweeView.setImageURI("")
            return
        }
        val uri = Uri.parse(url)
        val params = RoundingParams.fromCornersRadius(0f)
        if (width > 0) {
            params.setBorder(color, width)
        }
        params.setRoundAsCircle(true) //圆形图
        simpleDraweeView.hierarchy.roundingParams = params
        simpleDraweeView.setImageURI(uri)
    }


    /**
     * Auto-play starts animated images as soon as they load, and tapping a failed image retries
     * the load.
     */
    fun setDongTu(url: String?, simpleDraweeView: SimpleDraweeView) {
        val uri = Uri.parse(url ?: "")
        val controller = Fresco.newDraweeControllerBuilder()
                .setUri(uri)
                .setTapToRetryEnabled(true)
                .setAutoPlayAnimations(true)
                .setOldController(simpleDraweeView.controller)
                .build()
        simpleDraweeView.controller = controller
    }

    fun loadGif(context: Context, path: String, imageView: ImageView) {
        GlideApp.with(context)
                .asGif()
                .load(path)
                .apply(RequestOptions.fitCenterTransform())
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView)
    }

    /**
     * The postprocessor applies a box blur of blurRadius, repeated iterations times, to the
     * decoded bitmap. Any exception is printed and the view keeps its previous controller.
     */
    fun setUrlBlur(draweeView: SimpleDraweeView, url: String?, iterations: Int, blurRadius: Int) {
        try {
            val request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setPostprocessor(IterativeBoxBlurPostProcessor(iterations, blurRadius))
                    .build()
            val controllerBuilder = Fresco.newDraweeControllerBuilder()
                    .setOldController(draweeView.controller) as PipelineDraweeControllerBuilder
            draweeView.controller = controllerBuilder.setImageRequest(request).build()
        }catch ( e:Exception){
        e.printStackTrace()
        }
    }

    fun loadBigImageView(mContext: Context?, url: String?, imageView: CircleImageView) {
        // A null context loads nothing. A null URL loads the default cover drawable, and a failed
        // load falls back to CoverLoader.getCoverUriByRandom(). DiskCacheStrategy.ALL caches both
        // the source data and the decoded resource.
        mContext ?: return
        Glide.with(mContext)
                .asBitmap()
                .load(if (url == null) R.drawable.default_cover_place else url)
                .error(CoverLoader.getCoverUriByRandom())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(object : CustomTarget<Bitmap>() {
                    // The target is a CustomTarget rather than the view, so the bitmap must be set
                    // on the view here.
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        imageView.setImageBitmap(resource)
                    }
                    // The bitmap goes back to Glide when the request is released, so the view drops it.
                    override fun onLoadCleared(placeholder: Drawable?) {
                        imageView.setImageDrawable(placeholder)
                    }
                })
    }

    /**
     * Turns a drawable resource name into an android.resource URI string built from the package
     * name and the resource id. getIdentifier returns 0 for an unknown name, which gives a path
     * ending in /0.
     */
    fun getPath(drawable: String): String {
        val res: Resources = MusicApp.mContext.resources
        val resId = res.getIdentifier(drawable, "drawable", MusicApp.mContext.packageName)
        return (ContentResolver.SCHEME_ANDROID_RESOURCE + "://" + MusicApp.mContext.packageName
                + "/" + resId)
    }
}
