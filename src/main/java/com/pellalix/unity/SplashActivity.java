/*
 * Shows up to three splash images over a UnityPlayer for about four seconds, then removes them.
 * PlayerShowSplash loads the images, first from assets and then from drawables, adds an ImageView
 * and starts the timer. The timer's ticks swap the images and its finish removes the view. All of
 * this state lives in the one instance reached through getSplash.
 */
package com.pellalix.unity;

import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.pellalix.android.ActivityManager;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class SplashActivity {
	/**
	 * Holder class: the JVM creates the single instance the first time getSplash reads this field.
	 */
	public static class definedSplash {
		private static final SplashActivity splashactivity = new SplashActivity();
	}

	public static SplashActivity getSplash()
	{
		return definedSplash.splashactivity;
	}


	/**
	 * Holds either Bitmaps from assets or Integer drawable ids, never both, because drawable ids
	 * are only added while the list is still empty.
	 */
	private List splashImages = new ArrayList();

	private ImageView imageview;

	/**
	 * Ticks about once a second for four seconds. Each tick shows the image at index and then
	 * advances it, and indices past the end of the list are skipped. index is only ever
	 * incremented.
	 */
	private CountDownTimer timer = new CountDownTimer(4000, 1000) {
		int index = 0;

		@Override
		public void onTick(long millisUntilFinished) {
			Log.d("onTick", String.format("index=%d,mapImageSize=%d", index, splashImages.size()));
			if (splashImages.size() > index && splashImages != null) {
				if (splashImages.get(index) instanceof Bitmap) {
					imageview.setImageBitmap((Bitmap) splashImages.get(index));
				} else if (splashImages.get(index) instanceof Integer) {
					imageview.setImageResource((Integer) splashImages.get(index));
				}
			}
			index++;
		}

		@Override
		public void onFinish() {
			Log.d("onFinish", String.format("index=%d", index));
			imageview.setVisibility(View.GONE);
			mUnityPlayer.removeView(imageview);
			imageview = null;
		}
	};

	private UnityPlayer mUnityPlayer;
	private SplashActivity(){
	}
	/**
	 * 启动图显示
	 */
	public void PlayerShowSplash(UnityPlayer unityPlayer) {
		// A null argument falls back to the player stored by an earlier call.
		if(unityPlayer == null)
			unityPlayer = mUnityPlayer;
		//解析分包资源
		if (splashImages.size() <= 0) {
			{
				// Stops at the first asset that fails to open or decode, so the images must be
				// numbered from 0 without gaps.
				for (int i = 0; i < 3; i++) {
					try {
						String ImageName = String.format("splash_image_%s.png", i);
						Bitmap bitmap = null;
						InputStream open = null;
						AssetManager assetManager = ActivityManager.getActivity().getAssets();
						open = assetManager.open(ImageName);
						if (open != null) {
							bitmap = BitmapFactory.decodeStream(open);
							open.close();
							if (bitmap != null) {
								splashImages.add(bitmap);
							} else {
								break;
							}
						} else {
							break;
						}
					} catch (Exception e) {
						Log.e("Splash", e.getMessage());
						break;
					}
				}
			}

			if (splashImages.size() <= 0 || unityPlayer == null)
				//解析内部资源
			{
				if (unityPlayer == null)
					return;
				for (int i = 0; i < 3; i++) {
					int imageID = ActivityManager.getActivity().getResources().getIdentifier("splash_image_" + i, "drawable", ActivityManager.getActivity().getPackageName());
					// getIdentifier returns 0 for a missing drawable, which ends the scan. The
					// scan also stops if a view is already showing.
					if (imageview != null || imageID == 0)
						break;
					splashImages.add(imageID);
				}
				if (splashImages.size() <= 0)
					return;
			}

			Log.e("Splash", "ShowSplash");

			try{
				imageview = new ImageView(ActivityManager.getActivity());
				imageview.setBackgroundColor(Color.WHITE);
				imageview.setScaleType(ImageView.ScaleType.CENTER_CROP);
				unityPlayer.addView(imageview);
				// Stored so that onFinish can remove the view from the same player it was added
				// to.
				mUnityPlayer = unityPlayer;
				if (splashImages.get(0) instanceof Bitmap) {
					imageview.setImageBitmap((Bitmap) splashImages.get(0));
				} else if (splashImages.get(0) instanceof Integer) {
					imageview.setImageResource((Integer) splashImages.get(0));
				}
				timer.start();
			}catch (Exception e)
			{
				e.printStackTrace();
				splashImages.clear();
				imageview = null;
			}

		}
	}

	public void PlayerDeleteSplash() {
		Log.e("Splash", "DeleteSplash");
	}
}
