/*
 * Shows one image from a URL passed in the intent, with pinch-zoom handled by PhotoViewAttacher,
 * and tints the status bar by occurrence category when an occurrence extra is given. The attacher
 * is built before Picasso starts loading so that both load callbacks can refresh it.
 */
package br.com.fenlerel.nearbee.presentation.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.widget.ImageView;

import br.com.fenlerel.nearbee.R;
import br.com.fenlerel.nearbee.data.model.enums.OccurrenceType;
import br.com.fenlerel.nearbee.data.model.response.WsOccurrence;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotoActivity extends Activity {

	public static final String EXTRA_URL = "url";
	public static final String EXTRA_OCCURRENCE = "key_occurrence";

	private PhotoViewAttacher mAttacher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_photo);

		Bundle extras = getIntent().getExtras();
		String url = extras.getString(EXTRA_URL);

		ImageView imagePhoto = (ImageView) findViewById(R.id.photo);

		mAttacher = new PhotoViewAttacher(imagePhoto);

		// On success or error the attacher is updated so its zoom bounds match whatever drawable
		// ends up in the view, placeholder included.
		Picasso.with(this).load(url)
				.placeholder(R.drawable.img_photo_placeholder).into(imagePhoto, new Callback() {
					@Override
					public void onSuccess() {
						mAttacher.update();
					}

					@Override
					public void onError() {
						mAttacher.update();
					}
				});

		updateStatusBar();
	}

	private void updateStatusBar() {
		Intent intent = getIntent();
		// Optional extra; without it, or when its item id maps to no OccurrenceType, the status
		// bar keeps the theme colour.
		WsOccurrence occurrence = (WsOccurrence) intent.getSerializableExtra(EXTRA_OCCURRENCE);
		if (occurrence != null) {
			OccurrenceType occurrenceType = OccurrenceType.getOccurrenceByCode(occurrence.getItemId());
			if (occurrenceType != null) {
				setStatusBarColor(occurrenceType);
			}
		}
	}

	/**
	 * Set the Status Bar Color depending on the Occurrence Type
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void setStatusBarColor(OccurrenceType occurrenceType) {
		// setStatusBarColor exists only from API 21; @TargetApi only silences lint, and this check
		// keeps older devices off the call.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = getWindow();
			window.setStatusBarColor(getResources().getColor(occurrenceType.getCategoryColorDark()));
		}
	}

}
