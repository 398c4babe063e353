package helper

import android.net.Uri
import androidx.fragment.app.Fragment
import com.luck.picture.lib.engine.CropFileEngine
import com.yalantis.ucrop.UCrop

/**
 * The picker's crop engine: opens uCrop's screen on the picked image from the picker's fragment,
 * which reads the cropped file's uri from the result under the key both libraries share.
 */
class PictureCropEngine : CropFileEngine {
    override fun onStartCrop(
        fragment: Fragment,
        srcUri: Uri,
        destinationUri: Uri,
        dataSource: ArrayList<String>,
        requestCode: Int,
    ) {
        @Suppress("DEPRECATION")
        fragment.startActivityForResult(UCrop.of(srcUri, destinationUri).getIntent(fragment.requireContext()), requestCode)
    }
}
