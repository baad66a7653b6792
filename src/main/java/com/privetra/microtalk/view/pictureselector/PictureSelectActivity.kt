/*
 * Lets the user take a photo or pick an image, then saves it and returns it to the caller. The
 * buttons start the camera, asking for the camera permission first if needed, or the system image
 * picker. onActivityResult turns the answer into a bitmap and fits it to the crop, size and ratio
 * extras that decode and fit both read. It writes the bitmap as a PNG and builds the result bean
 * by reflection from the class in the BEAN extra. The activity finishes on every path, so a cancel
 * or an empty answer leaves the caller with RESULT_CANCELED.
 */
package com.privetra.microtalk.view.pictureselector

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.privetra.microtalk.R
import com.privetra.microtalk.utils.LogUtils
import java.io.File
import java.io.FileOutputStream

/**
 * The choice of PictureSelector: take a photo or pick an image. The image is cut and scaled as
 * asked, saved as a PNG under files/pictures, and its PictureBean is the result; cancel, or a
 * source that gives nothing, ends without a result.
 */
class PictureSelectActivity : AppCompatActivity() {

    /**
     * Extra keys filled by PictureSelector.selectPicture; the request codes tell the two result
     * callbacks which flow answered.
     */
    companion object {
        const val CROP = "crop"
        const val WIDTH = "width"
        const val HEIGHT = "height"
        const val RATIO_X = "ratio_x"
        const val RATIO_Y = "ratio_y"
        const val BEAN = "bean"
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_ALBUM = 2
        private const val REQUEST_PERMISSION = 3
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.microtalk_picture_select)
        findViewById<View>(R.id.picture_camera).setOnClickListener {
            // Without the granted permission it asks first, and onRequestPermissionsResult goes on
            // to takePhoto only if the user grants it; a denial leaves this screen open.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                takePhoto()
            } else {
                requestPermissions(arrayOf(Manifest.permission.CAMERA), REQUEST_PERMISSION)
            }
        }
        findViewById<View>(R.id.picture_album).setOnClickListener {
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_ALBUM)
        }
        findViewById<View>(R.id.cancel).setOnClickListener { finish() }
    }

    private fun takePhoto() {
        startActivityForResult(Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only one permission is requested, so the first result is the only one checked.
        if (requestCode == REQUEST_PERMISSION && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            takePhoto()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // the camera hands back a small photo in "data", the picker the image's uri
        val bitmap: Bitmap? = when {
            // This branch comes first, so the later branches can use data as non-null.
            resultCode != RESULT_OK || data == null -> null
            // With no output uri given, the camera returns only a small bitmap under "data"; if it
            // is missing the cast yields null and the activity finishes without a result.
            requestCode == REQUEST_CAMERA -> data.extras?.get("data") as Bitmap?
            requestCode == REQUEST_ALBUM && data.data != null -> decode(data)
            else -> null
        }
        if (bitmap != null) {
            // The current time in milliseconds names the file, so each save gets a new file beside
            // the earlier ones.
            val file = File(filesDir, "pictures/${System.currentTimeMillis()}.png")
            // Creates files/pictures on the first save; the path always has a parent directory.
            file.parentFile!!.mkdirs()
            // use closes the stream even if compress throws; PNG is lossless, so the quality 100
            // has no effect.
            FileOutputStream(file).use { fit(bitmap).compress(Bitmap.CompressFormat.PNG, 100, it) }
            LogUtils.d("PictureSelect saved ${file.path}")
            @Suppress("UNCHECKED_CAST")
            val beanClass = intent.getSerializableExtra(BEAN) as Class<out PictureBean>? ?: PictureBean::class.java
            setResult(RESULT_OK, Intent().putExtra(PictureSelector.PICTURE_RESULT,
                beanClass.getConstructor(String::class.java).newInstance(file.path)))
        }
        // Reached on every path, so when setResult was skipped the caller gets RESULT_CANCELED.
        finish()
    }

    /** The image, read at no more than twice the asked size. */
    private fun decode(data: Intent): Bitmap? {
        // The first pass reads only the bounds into outWidth and outHeight, not the pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(data.data!!)?.use { BitmapFactory.decodeStream(it, null, options) }
        val width = intent.getIntExtra(WIDTH, 200)
        val height = intent.getIntExtra(HEIGHT, 200)
        var sample = 1
        // Doubles sample while the halved image still covers twice the target. Example with
        // 4000x3000 and 200x200: the loop goes 1 to 2 to 4 and stops, because 3000/8 = 375 < 400.
        // The image decodes at 1000x750.
        while (options.outWidth / (sample * 2) >= width * 2 && options.outHeight / (sample * 2) >= height * 2) sample *= 2
        // The stream is opened again because the bounds pass used up the first one.
        return contentResolver.openInputStream(data.data!!)?.use {
            BitmapFactory.decodeStream(it, null, BitmapFactory.Options().apply { inSampleSize = sample })
        }
    }

    /** Cut to RATIO_X:RATIO_Y (middle part) and scaled to WIDTH x HEIGHT, or scaled to fit in it. */
    private fun fit(src: Bitmap): Bitmap {
        val width = intent.getIntExtra(WIDTH, 200)
        val height = intent.getIntExtra(HEIGHT, 200)
        if (!intent.getBooleanExtra(CROP, false)) {
            // One factor for both sides keeps the aspect ratio. Example: 1000x750 into 200x200
            // gives min(0.2, 0.267) = 0.2, so 200x150. maxOf(1, …) keeps each side above zero.
            val scale = minOf(width.toFloat() / src.width, height.toFloat() / src.height)
            return Bitmap.createScaledBitmap(src, maxOf(1, (src.width * scale).toInt()), maxOf(1, (src.height * scale).toInt()), true)
        }
        // Ratios are held at least 1 so the divisions below never divide by zero.
        val ratioX = maxOf(1, intent.getIntExtra(RATIO_X, 1))
        val ratioY = maxOf(1, intent.getIntExtra(RATIO_Y, 1))
        // Takes the full width and the matching height; if that is too tall, it takes the full
        // height instead. Example: 1000x750 at 1:1 gives a height of 1000, more than 750, so the
        // crop is 750x750.
        var cropWidth = src.width
        var cropHeight = src.width * ratioY / ratioX
        if (cropHeight > src.height) {
            cropHeight = src.height
            cropWidth = src.height * ratioX / ratioY
        }
        // The offsets centre the cut; in the example above the x offset is (1000 − 750) / 2 = 125.
        val cropped = Bitmap.createBitmap(src, (src.width - cropWidth) / 2, (src.height - cropHeight) / 2, cropWidth, cropHeight)
        // The output is exactly width x height, so it stretches when the ratio differs from
        // width:height.
        return Bitmap.createScaledBitmap(cropped, width, height, true)
    }
}
