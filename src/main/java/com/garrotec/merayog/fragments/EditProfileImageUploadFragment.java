/*
 * Picking goes through the system chooser: onActivityResult copies the chosen content into one
 * cache file and shows it as a preview. Next then uploads that file with the profile id through
 * ImageUploadRequest, passing this fragment along. When nothing was picked, Next moves straight to
 * the education and work step.
 */
package com.garrotec.merayog.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.garrotec.merayog.R;
import com.garrotec.merayog.apiRequests.ImageUploadRequest;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Second step: the user picks a photo from the system picker and Next uploads it. Without a chosen
 * photo, Next moves on with no upload.
 */
public class EditProfileImageUploadFragment extends EditProfileBaseFragment {

	/**
	 * Request code that onActivityResult checks to recognise the picker's answer.
	 */
	private static final int PICK_IMAGE = 1;
	/**
	 * Null until a copy succeeds; Next reads it to decide between uploading and skipping.
	 */
	private File file;
	private ImageView photoView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.edit_profile_image_upload_fragment,
				container, false);
		getActivity().getActionBar().setTitle("Upload Photo");
		setStepButton(view);
		highlightButton(stepTwoButton);
		changeIndicatorColorToRed(stepTwoIndicatorView);
		photoView = (ImageView) view.findViewById(R.id.profilePhotoView);

		view.findViewById(R.id.choosePhotoButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.setType("image/*");
				// Started from the fragment, so the result comes back to this fragment's
				// onActivityResult.
				startActivityForResult(intent, PICK_IMAGE);
			}
		});

		nextUpdateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (file == null) {
					loadFragment(new EditProfileEducationAndWorkDetailsFragment());
					return;
				}
				new ImageUploadRequest(profile.getId(), getActivity(), file,
						EditProfileImageUploadFragment.this).execute();
			}
		});
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Other request codes, a cancelled picker or an answer without data leave the current pick
		// as it was.
		if (requestCode != PICK_IMAGE || resultCode != Activity.RESULT_OK || data == null) {
			return;
		}
		// The picker answers with a content Uri; the upload needs a file, so the image is copied
		// into the cache folder.
		File picked = new File(getActivity().getCacheDir(), "profile_photo.jpg");
		try {
			InputStream in = getActivity().getContentResolver().openInputStream(data.getData());
			OutputStream out = new FileOutputStream(picked);
			byte[] buffer = new byte[8192];
			// read returns -1 at the end of the stream, which ends the loop.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			// After a failed copy, file keeps the previous pick, if there was one.
			return;
		}
		// Each pick overwrites the same cache file, so only the latest photo is kept.
		file = picked;
		photoView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
	}
}
