/*
 * Shows the photos of the occurrence held by the host activity, which must be an
 * OccurrenceViewActivity, lets the user page through them or open one in PhotoActivity, and adds a
 * new photo from the gallery or the camera. onCreateView and update both run
 * initializePhotoControls, which fills the main picture and the thumbnail strip and stores a
 * newest-first copy of the URLs in mPhotoUrlList. The main picture's view tag holds the URL on
 * screen; the thumbnail listener, the arrow buttons and the full-screen listener all read or write
 * it. A new photo goes from capture or pick, through a crop, to a rescale and save, and then to
 * sendImageMedia, whose success callback asks the activity to reload the occurrence.
 */
package br.com.fenlerel.nearbee.presentation.beezer;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.fenlerel.nearbee.DefaultApplication;
import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.business.BusinessException;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceMedia;
import br.com.fenlerel.nearbee.controller.loader.occurrence.LoaderOccurrenceMediaListener;
import br.com.fenlerel.nearbee.data.model.enums.MediaType;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;
import br.com.fenlerel.nearbee.mechanism.image.ImageDecoder;
import br.com.fenlerel.nearbee.presentation.base.LocationActivity;
import br.com.fenlerel.nearbee.presentation.base.TabFragment;
import br.com.fenlerel.nearbee.presentation.photo.PhotoActivity;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.OnShowRationale;
import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class OccurrenceImageFragment extends TabFragment
{
    private static final String TAG = "OccurrenceImageFragment";

    /**
     * Request codes that tell the results apart in onActivityResult; the crop uses the library's
     * own code because Crop.start reports its result under it.
     */
    private static final int GALLERY_PICTURE = 8736;
    private static final int CAPTURE_PICTURE = 5498;
    private static final int CROP_PICTURE = Crop.REQUEST_CROP;

    /**
     * Takes no arguments, since every piece of data is read from the host activity when needed.
     */
    public static OccurrenceImageFragment newInstance()
    {
        return new OccurrenceImageFragment();
    }

    @BindView(R.id.occurrence_image_empty)
    protected TextView mEmptyInfo;

    @BindView(R.id.occurrence_current_picture)
    protected ImageView mCurrentPicture;

    @BindView(R.id.occurrence_image_left)
    protected LinearLayout mButtonLeft;

    @BindView(R.id.occurrence_image_right)
    protected LinearLayout mButtonRight;

    @BindView(R.id.occurrence_image_send_image)
    protected ImageView mSendImage;

    @BindView(R.id.occurrence_image_list_container)
    protected LinearLayout mImageListContainer;

    @BindView(R.id.occurrence_image_progress_container)
    protected LinearLayout mProgressView;
    
    // Current selected Image path
    private String mImagePath;
    /**
     * Holds a reversed copy of the activity's occurrence list; the prev/next buttons search it by
     * URL, and it stays null until a non-empty list has been shown.
     */
    List<String> mPhotoUrlList;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_occurrence_image, container, false);
        // Binding has to come before initializePhotoControls, which reads the bound views.
        ButterKnife.bind(this, rootView);
        
        initializePhotoControls();

        return rootView;
    }

    @Override
    public void update()
    {
        // update can arrive while the fragment is detached, when getActivity() and the bound views
        // are not usable, so it does nothing then.
        if (!isAdded())
        {
            return;
        }
        
        initializePhotoControls();
    }

    /**
     * Reads the photo list from the activity on every call, so each update reflects the activity's
     * current occurrence. For a list [a, b, c] the copy becomes [c, b, a]: c goes into the main
     * picture and the strip shows c, b, a. The field is assigned only in the non-empty branch, so
     * an empty list leaves it as it was.
     */
    private void initializePhotoControls()
    {
        // This local hides the field of the same name; the field is set from it only after the
        // copy has been reversed.
        List<String> mPhotoUrlList = ((OccurrenceViewActivity) getActivity())
                .getCurrentOccurrence().getPhotoList();
        
        if (mPhotoUrlList == null || mPhotoUrlList.isEmpty())
        {
            mEmptyInfo.setVisibility(View.VISIBLE);
            mCurrentPicture.setVisibility(View.GONE);
            mButtonLeft.setVisibility(View.GONE);
            mButtonRight.setVisibility(View.GONE);
        }
        else
        {
            mEmptyInfo.setVisibility(View.GONE);
            mCurrentPicture.setVisibility(View.VISIBLE);
            // The arrows are shown only when there is more than one photo to move between.
            if (mPhotoUrlList.size() > 1)
            {
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);
            }
            else
            {
                mButtonLeft.setVisibility(View.GONE);
                mButtonRight.setVisibility(View.GONE);
            }

            // Reverses a copy, newest first, so the occurrence's own list keeps its order on
            // every call.
            mPhotoUrlList = new ArrayList<>(mPhotoUrlList);
            Collections.reverse(mPhotoUrlList);
            
            String photoUrl = mPhotoUrlList.get(0);
            Picasso.with(getActivity())
                    .load(photoUrl)
                    .placeholder(R.drawable.img_photo_placeholder)
                    .into(mCurrentPicture);
            // The tag is the only record of which photo is on screen; the arrow handlers locate it
            // in mPhotoUrlList by this URL.
            mCurrentPicture.setTag(photoUrl);
            mCurrentPicture.setOnClickListener(mOnPhotoClickListener);
            
            // Old thumbnails are cleared first so that repeated updates do not stack duplicates.
            mImageListContainer.removeAllViews();
            
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            this.mPhotoUrlList = mPhotoUrlList;
            for (String url : mPhotoUrlList)
            {
                View photoView = inflater.inflate(R.layout.view_item_photo, null);

                ImageView mPhotoItem = (ImageView) photoView.findViewById(R.id.item_photo);
                // Each thumbnail carries its own URL in its tag for the click listener.
                mPhotoItem.setOnClickListener(mOnImageClickListener);
                mPhotoItem.setTag(url);

                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.img_photo_placeholder)
                        .into(mPhotoItem);

                mImageListContainer.addView(photoView);
            }

        }
    }

    
    /**
     * Writes the tapped thumbnail's URL into the main picture's tag before loading it, so the
     * arrows continue from that photo: tapping b in [c, b, a] and then pressing right shows a.
     */
    private View.OnClickListener mOnImageClickListener = new View.OnClickListener()
    {
        
        @Override
        public void onClick(View view)
        {
            String photoUrl = (String) view.getTag();
            
            mCurrentPicture.setTag(photoUrl);
            Picasso.with(getActivity())
                    .load(photoUrl)
                    .placeholder(R.drawable.img_photo_placeholder)
                    .into(mCurrentPicture);
        }
    };

    /**
     * Opens PhotoActivity with the tapped URL under "url" and the whole current occurrence under
     * "key_occurrence".
     */
    private View.OnClickListener mOnPhotoClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View view)
        {
            String photoUrl = (String) view.getTag();

            WsOccurrence occurrence = ((OccurrenceViewActivity) getActivity())
                    .getCurrentOccurrence();

            Intent intent = new Intent(getActivity(), PhotoActivity.class);
            intent.putExtra("url", photoUrl);
            intent.putExtra("key_occurrence", occurrence);
            startActivity(intent);
        }
    };

    @OnClick(R.id.occurrence_image_send_image)
    protected void onClickToSendImage()
    {
        showPictureRetrieveOption();
    }


    
    /**
     * Moves one step toward the newest photo. In [c, b, a] with b showing it loads c; at index 0,
     * or when the tag URL is not in the list (index -1), nothing happens.
     */
    @OnClick(R.id.occurrence_image_left)
    protected void onClickPreviousPhoto()
    {
        if (mPhotoUrlList != null)
        {
            String mCurrentUrl = (String) mCurrentPicture.getTag();
            int index = mPhotoUrlList.indexOf(mCurrentUrl);
            if (index >= 1 )
            {
                String url = mPhotoUrlList.get(index -1);
                mCurrentPicture.setTag(url);
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.img_photo_placeholder)
                        .into(mCurrentPicture);
                
            }
        }
    }

    /**
     * Moves one step toward the oldest photo and stops at the last index. A tag URL missing from
     * the list gives index -1, which passes the check, so the first photo is loaded.
     */
    @OnClick(R.id.occurrence_image_right)
    protected void onClickNextPhoto()
    {
        if (mPhotoUrlList != null)
        {
            String mCurrentUrl = (String) mCurrentPicture.getTag();
            int index = mPhotoUrlList.indexOf(mCurrentUrl);
            if (index < mPhotoUrlList.size() - 1)
            {
                String url = mPhotoUrlList.get(++index);
                mCurrentPicture.setTag(url);
                Picasso.with(getActivity())
                        .load(url)
                        .placeholder(R.drawable.img_photo_placeholder)
                        .into(mCurrentPicture);
            }
        }
    }

    /**
     * Fixed file in the external cache directory that the camera writes into, so each capture
     * overwrites the previous one; it is also the crop input.
     */
    private File getImageSourceFile()
    {
        File imagePath = getActivity().getExternalCacheDir();
        return new File(imagePath, getString(R.string.config_user_image_path_name));
    }

    /**
     * Crop output file, later overwritten by the compressed copy that ImageDecoder saves.
     */
    private File getImageDestinationFile()
    {
        File photoDir = getActivity().getExternalCacheDir();
        return new File(photoDir, getString(R.string.config_user_edited_image_path_name));
    }

    /**
     * Shows error if there was a problem fetching the image
     */
    private void showPictureRetrieveError()
    {
        Toast.makeText(getActivity(), R.string.register_mandatory_picture_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Gallery goes through the permission dispatcher; camera starts straight away without a
     * permission check in this class.
     */
    private void showPictureRetrieveOption()
    {
        if (!isAdded())
        {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.alert_picture_dialog_title);
        builder.setMessage(R.string.alert_picture_dialog_message);

        builder.setPositiveButton(R.string.alert_picture_dialog_galery, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // Going through the dispatcher makes sure READ_EXTERNAL_STORAGE is held, or asked
                // for, before the picker opens.
                OccurrenceImageFragmentPermissionsDispatcher.requestMediaFromDeviceWithCheck(OccurrenceImageFragment.this);
            }
        });

        builder.setNegativeButton(R.string.alert_picture_dialog_camera, new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                Intent imageIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

                File outFile = getImageSourceFile();
                // The camera receives a content URI whose authority is the package name plus
                // ".provider"; getUriForFile throws unless a FileProvider with that authority
                // covers this file.
                Uri fileUri = FileProvider.getUriForFile(getActivity(), getContext()
                        .getPackageName() + ".provider", outFile);

                imageIntent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);

                startActivityForResult(imageIntent, CAPTURE_PICTURE);
            }
        });

        builder.show();
    }

    /**
     * Called only by the dispatcher, once READ_EXTERNAL_STORAGE is granted, to pick an image from
     * external MediaStore images.
     */
    @TargetApi(16)
    @NeedsPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
    void requestMediaFromDevice()
    {
        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

        startActivityForResult(pickIntent, GALLERY_PICTURE);
    }

    /**
     * The request object is not used here: the positive button opens this app's system settings
     * page, and the negative button only closes the dialog.
     */
    @TargetApi(16)
    @OnShowRationale(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showRationaleExternalStorage(final PermissionRequest request)
    {
        if (!isAdded())
        {
            return;
        }
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.storage_permission_rationale_title)
                .setMessage(R.string.storage_permission_rationale_message)
                .setPositiveButton(R.string.storage_permission_rationale_activate, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        Context context = DefaultApplication.getAppContext();

                        Intent privacyIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                        privacyIntent.setData(uri);

                        startActivityForResult(privacyIntent, 0);
                    }
                })
                .setNegativeButton(R.string.storage_permission_rationale_cancel, null)
                .show();
    }

    @TargetApi(16)
    @OnPermissionDenied(Manifest.permission.READ_EXTERNAL_STORAGE)
    void showDeniedForExternalStorage()
    {
        Toast.makeText(getContext(), R.string.storage_permission_rationale_denied, Toast.LENGTH_LONG).show();
    }

    /**
     * Hands every permission result to the dispatcher, which acts only on request code 0.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        OccurrenceImageFragmentPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * Three independent checks form a chain: a camera or gallery result starts a crop, and the
     * crop result is saved and uploaded. Any other code, or a result other than RESULT_OK, such as
     * a cancelled camera, is ignored.
     */
    @Override
    public void onActivityResult(final int requestCode, int resultCode, Intent data)
    {
        // get the filepath of the image recently taken
        if (requestCode == CAPTURE_PICTURE && resultCode == Activity.RESULT_OK)
        {
            // Reads back as a file URI the same cache file that the camera was given as a content
            // URI, and crops it to at most 1600 by 960.
            Uri input = Uri.fromFile(getImageSourceFile());
            Uri output = Uri.fromFile(getImageDestinationFile());
            Crop.of(input, output)
                    .withMaxSize(1600, 960)
                    .start(getActivity(), this);
        }
        if (requestCode == GALLERY_PICTURE && resultCode == Activity.RESULT_OK)
        {
            if (data != null)
            {
                File outFile;
                Uri selectedImage = data.getData();
                // Looks up the picked image's file path in the DATA column, because the crop input
                // is built from a File.
                String[] filePathColumn = {MediaStore.Images.Media.DATA};
                Cursor cursor = getActivity().getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                String picturePath = null;
                if (cursor != null)
                {
                    try
                    {
                        if (cursor.moveToFirst())
                        {
                            picturePath = cursor.getString(0);
                        }
                    }
                    finally
                    {
                        // Closed in finally, so the cursor is released even if reading the column
                        // throws.
                        cursor.close();
                    }
                }
                // A null cursor, an empty cursor or a null column value all end here with the
                // error toast and no crop.
                if (picturePath == null)
                {
                    showPictureRetrieveError();
                    return;
                }
                outFile = new File(picturePath);

                // we select and image picture from the gallery
                Uri input = Uri.fromFile(outFile);

                Uri output = Uri.fromFile(getImageDestinationFile());
                Crop.of(input, output)
                        .withMaxSize(1600, 960)
                        .start(getActivity(), this);
            }
            else
            {
                showPictureRetrieveError();
            }
        }

        if (requestCode == CROP_PICTURE && resultCode == Activity.RESULT_OK)
        {
            // The crop writes to the destination file, so its presence is the check that a cropped
            // image exists.
            File verificationFile = getImageDestinationFile();
            if (verificationFile != null && verificationFile.exists())
            {
                mImagePath = verificationFile.getAbsolutePath();
                // Decodes the cropped file scaled to fit 1600 by 960 and shows it at once, before
                // the upload finishes.
                Bitmap mCommentPhoto = ImageDecoder.decodeScaledBitmapFromSdCard(mImagePath, 1600, 960);

                mCurrentPicture.setImageBitmap(mCommentPhoto);
                mEmptyInfo.setVisibility(View.GONE);
                mCurrentPicture.setVisibility(View.VISIBLE);
                mButtonLeft.setVisibility(View.VISIBLE);
                mButtonRight.setVisibility(View.VISIBLE);

                // If saving fails, only a log line is written and mImagePath keeps the cropped
                // file's path, so the upload still goes ahead with that file.
                try
                {
                    File compressedFile = ImageDecoder.saveImageBitmap(mCommentPhoto, getImageDestinationFile());
                    mImagePath = compressedFile.getAbsolutePath();
                }
                catch (Exception e)
                {
                    Log.e(TAG, "Error compressing image");
                }

                sendImageMedia(mImagePath);

            }
            else
            {
                showPictureRetrieveError();
            }
        }
    }

    /**
     * Shows a progress dialog and then uploads the file as a PHOTO together with the current
     * location. On success it asks the activity to reload the occurrence by id and marks it as
     * in-occurrence; on failure it dismisses the dialog and shows a toast. Only the failure path
     * dismisses the dialog in this class.
     */
    private void sendImageMedia(String imagePath)
    {
        final OccurrenceViewActivity occurrenceViewActivity = (OccurrenceViewActivity) getActivity();
        final WsOccurrence wsOccurrence = occurrenceViewActivity.getCurrentOccurrence();
        
        LoaderOccurrenceMedia media = new LoaderOccurrenceMedia(new LoaderOccurrenceMediaListener()
        {
            @Override
            public void onOccurrenceMediaUploadSuccess(Object occurrence)
            {
                occurrenceViewActivity.requestOccurrenceFull(wsOccurrence.getId(), false);
                wsOccurrence.setInOccurrence(true);
            }

            @Override
            public void onOccurrenceMediaUploadFailed(BusinessException.BusinessErrorCode errorCode)
            {
                occurrenceViewActivity.dismissProgressDialog();
                Toast.makeText(getActivity(), R.string.occurrence_view_image_error, Toast.LENGTH_SHORT).show();
            }
        });

        // The dialog is styled by the occurrence type found from the occurrence's item id.
        occurrenceViewActivity.showProgressDialog(R.string.occurrence_view_image_sending,  OccurrenceType.getOccurrenceByCode(wsOccurrence.getItemId()));
        media.sendMedia(wsOccurrence.getId(), imagePath, MediaType.PHOTO, LocationActivity.getCurrentLocation());
    }
}
