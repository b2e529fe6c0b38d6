/*
 * Keeps one logo bitmap per game in the app cache directory and refreshes it from the network only
 * when the server reports a modified date that differs from the one saved in the activity's
 * preferences. updateImages chooses a device-type key from screen density and keeps only logos
 * with that key. For each changed logo, downloadImage fetches and decodes it through
 * getHttpConnection, and storeImage writes it as a PNG through saveToCache, recording the new date
 * only after the write succeeds. loadImageResource reads those cached PNGs back and falls back to
 * bundled drawables, while loadImageDetailResource always uses the drawables. Cache file names
 * must agree between storeImage and loadImageResource, and preference keys must agree between
 * updateImages and storeImage.
 */
package gov.ca.lot.caLotteryApp.Services;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.widget.ImageView;

import com.google.firebase.perf.network.FirebasePerfOkHttpClient;

import gov.ca.lot.caLotteryApp.Konstants;
import gov.ca.lot.caLotteryApp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads game logo images and keeps them in the app cache.
 */
public class ImageCacheManager {
    /**
     * Log tag shared by most log calls in this class.
     */
    private static final String TAG = "ImageDownloader";

    /**
     * Context that supplies resources and the cache directory; the constructor casts it to
     * Activity, so any other Context type throws ClassCastException there.
     */
    private Context parent;
    /**
     * Holds the last stored modified date for each game under keys of the form "image_..._logo",
     * read by updateImages and written by storeImage.
     */
    private SharedPreferences sharedPref;

    /**
     * Threshold in bytes, 5 * 1024 * 1024 = 5,242,880, checked against the cache directory's size
     * before each write in saveToCache.
     */
    private static final long MAX_SIZE = 5 * 1024 * 1024; // cache up to 5MB

    /**
     * Instantiates a new Image cache manager.
     *
     * @param parent Activity context
     */
    public ImageCacheManager(Context parent) {
        this.parent = parent;
        // getPreferences returns a preferences file scoped to this activity class, so a manager
        // built on a different activity reads and writes a separate set of stored dates.
        sharedPref = ((Activity)parent).getPreferences(Context.MODE_PRIVATE);
    }

    /**
     * Update Images. Images will only update in the cache if a modifiedDate
     * different from the cached version is found
     *
     * @param imageLogos List of ImageGameLogo objects to download
     */
    public void updateImages(List<ImageGameLogo> imageLogos) {
        String type;
        // Density picks the image type, for example 1.0 gives "android standard", 1.5 gives
        // "android 7 tablet", and 2.0 or 3.0 gives "android 10 tablet"; only logos whose imageType
        // equals that string exactly are processed.
        float d = parent.getResources().getDisplayMetrics().density;
        if(d <= 1) {
            type = "android standard";
        } else if(d <= 1.5) {
            type = "android 7 tablet";
        } else {
            type = "android 10 tablet";
        }

        Log.d(TAG, "Device type key for Images: " + type);

        // Logos are handled one at a time and each download blocks on the network call, so this
        // method has to run off the main thread.
        for(ImageGameLogo image : imageLogos) {
            String modifiedDate;
            if(image.getImageType().equals(type)) {
                // Each known game reads its stored date, using the default string until storeImage
                // has saved one; an unknown game number yields null and is skipped below.
                switch (image.getGameNumber()) {
                    case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                        modifiedDate = sharedPref.getString("image_super_lottery_plus_logo", "9/25/2014 9:56:16 AM");
                        break;
                    case Konstants.GN_9_DAILY_3:
                        modifiedDate = sharedPref.getString("image_daily_3_logo", "6/12/2014 10:01:28 AM");
                        break;
                    case Konstants.GN_10_FANTASY_5:
                        modifiedDate = sharedPref.getString("image_fantasy_5_logo", "9/25/2014 7:34:30 PM");
                        break;
                    case Konstants.GN_11_DAILY_DERBY:
                        modifiedDate = sharedPref.getString("image_daily_derby_logo", "9/25/2014 7:34:53 PM");
                        break;
                    case Konstants.GN_12_POWER_BALL:
                        modifiedDate = sharedPref.getString("image_power_ball_logo", "9/26/2014 10:46:10 AM");
                        break;
                    case Konstants.GN_14_DAILY_4:
                        modifiedDate = sharedPref.getString("image_daily_4_logo", "4/2/2014 11:04:26 AM");
                        break;
                    case Konstants.GN_15_MEGA_BALL:
                        modifiedDate = sharedPref.getString("image_mega_ball_logo", "9/26/2014 10:46:09 AM");
                        break;
                    case Konstants.GN_22_HOT_SPOT:
                        modifiedDate = sharedPref.getString("image_hot_spot_logo", "9/15/2014 8:57:28 AM");
                        break;
                    default:
                        Log.d(TAG, "Unknown game number: " + image.getGameNumber());
                        modifiedDate = null;
                        break;
                }

                // The check is plain string inequality, not date ordering, so any difference
                // (older or newer) triggers a download; a logo whose modifiedDate is null also
                // differs and is downloaded. Matching strings skip the network entirely.
                if(modifiedDate != null && !modifiedDate.equals(image.getModifiedDate())) {
                    Log.d(TAG, "Updating Image for game: " + image.getGameNumber());
                    //The data needs to be updated
                    Bitmap game_image = downloadImage(image.getUrl());
                    // A null bitmap from a failed request or undecodable data leaves both the
                    // cache file and the stored date unchanged, so the next call retries.
                    if(game_image != null) {
                        storeImage(game_image, image.getGameNumber(), image.getModifiedDate());
                    }
                }
            }
        }
    }

    /**
     * Download Image from URL
     *
     * @param url URL to image
     *
     * @return generated Bitmap from InputStream downloaded from URL
     */
    private Bitmap downloadImage(String url) {
        Bitmap bitmap = null;
        InputStream stream = null;
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes the image at full resolution, with no downscaling.
        bmOptions.inSampleSize = 1;

        try {
            // A non-successful response throws IOException here, which is caught below so the
            // method returns null instead of propagating.
            stream = getHttpConnection(url);
            // decodeStream returns null when the bytes are not a decodable image, which the caller
            // treats the same as a failed download.
            bitmap = BitmapFactory.decodeStream(stream, null, bmOptions);
            if(stream != null) stream.close();
        } catch (IOException e) {
            Log.e(TAG, "Error converting image to Bitmap", e);
        } catch (NullPointerException e) {
            // A NullPointerException raised while obtaining or decoding the stream is logged and
            // also results in a null return.
            Log.e(TAG, "ERROR CREATING STREAM", e);
        }
        return bitmap;
    }

    /**
     * Returns a stream to the http connection indicated by urlString
     *
     * @param urlString URL to image
     *
     * @return InputStream to download from url
     *
     * @throws IOException thrown if the request fails or the response is unsuccessful
     */
    private InputStream getHttpConnection(final String urlString) throws IOException {

        // A fresh client is built for every download; no connection pool or settings are shared
        // between calls.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(urlString).build();
        Call call = client.newCall(request);
        // The Firebase Performance wrapper runs the call synchronously, like call.execute(), while
        // recording network metrics for it.
        Response response = FirebasePerfOkHttpClient.execute(call);
        
        // The response is closed before throwing so its connection is released; downloadImage
        // catches this IOException.
        if (!response.isSuccessful()) {
            response.close();
            throw new IOException("Unexpected code " + response);
        }
        ResponseBody responseBody = response.body();

        // The body stays open until the caller closes the returned stream, which downloadImage
        // does after decoding.
        return responseBody.byteStream();
    }

    /**
     * Stores an image into cache
     *
     * @param image the image to store
     * @param gameNum the game number of the image
     * @param date The modified date of the image being downloaded
     */
    private void storeImage(Bitmap image, int gameNum, String date) {
        boolean updated;
        // Each case pairs a cache file name with a preference key; the file name must match
        // loadImageResource and the key must match updateImages, or updates would never be seen or
        // never stop.
        switch (gameNum) {
            case Konstants.GN_9_DAILY_3:
                //store Daily 3 Image
                updated = saveToCache("game_logo_daily_3_horiz.png", image);
                if(updated) {
                    // The date is saved only after saveToCache reports success, so a failed write
                    // makes updateImages download again next time; apply() commits the preference
                    // asynchronously.
                    sharedPref.edit().putString("image_daily_3_logo", date).apply();
                    Log.d(TAG, "Daily 3 logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_14_DAILY_4:
                //store Daily 4 Image
                updated = saveToCache("game_logo_daily_4_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_daily_4_logo", date).apply();
                    Log.d(TAG, "Daily 4 logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_11_DAILY_DERBY:
                //store Daily Derby Image
                updated = saveToCache("game_logo_daily_derby_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_daily_derby_logo", date).apply();
                    Log.d(TAG, "Daily Derby logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_10_FANTASY_5:
                //store Fantasy 5 Image
                updated = saveToCache("game_logo_fantasy_5_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_fantasy_5_logo", date).apply();
                    Log.d(TAG, "Fantasy 5 logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_15_MEGA_BALL:
                //store MegaMillions Image
                updated = saveToCache("game_logo_mega_millions.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_mega_ball_logo", date).apply();
                    Log.d(TAG, "MegaMillions logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_22_HOT_SPOT:
                //store Hot Spot Image
                updated = saveToCache("game_logo_hot_spot_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_hot_spot_logo", date).apply();
                    Log.d(TAG, "Hot Spot logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                //store SuperLottoPlus Image
                updated = saveToCache("game_logo_super_lotto_plus_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_super_lottery_plus_logo", date).apply();
                    Log.d(TAG, "SuperLottoPlus logo stored to cache with size: " + image.getByteCount());
                }
                break;
            case Konstants.GN_12_POWER_BALL:
                //store PowerBall Image
                updated = saveToCache("game_logo_powerball_horiz.png", image);
                if(updated) {
                    sharedPref.edit().putString("image_power_ball_logo", date).apply();
                    Log.d(TAG, "PowerBall logo stored to cache with size: " + image.getByteCount());
                }
                break;
            default:
                // Unknown game numbers write nothing and store no date.
                Log.d(TAG, "Attempted to store unknown game: " + gameNum);
                break;
        }
    }

    /**
     * Stores the passed in Bitmap to the cache with the file name specified
     *
     * @param fileName name of the file such as game_logo_daily_3.png
     * @param image Bitmap to write to cache
     *
     * @return True if the cache was updated
     */
    private boolean saveToCache(String fileName, Bitmap image) {
        FileOutputStream out = null;
        // Starts true and becomes false only when the file cannot be opened or the stream cannot
        // be closed.
        boolean cacheUpdated = true;

        File cache = parent.getCacheDir();
        // The size is measured before this write, so the directory can end up above MAX_SIZE by
        // the size of the new file. Only top-level files are counted.
        long size  = getDirSize(cache);
        if(size > MAX_SIZE) {
            Log.d(TAG, "Cache is full, clearing out");
            // a non-empty directory cannot be deleted, so remove its files
            for(File cached : cache.listFiles()) {
                if(cached.isFile())
                    cached.delete();
            }
        }

        // Reusing the same name replaces the previous logo, since FileOutputStream truncates an
        // existing file.
        File file = new File(cache, fileName);

        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            image.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (FileNotFoundException e) {
            Log.e("TAG", "File Not Found: " + fileName, e);
            cacheUpdated = false;
        } finally {
            // Runs whether or not the write succeeded; a failure while flushing or closing returns
            // false even if compress had already written data.
            try {
                if (out != null) {
                    out.flush();
                    out.close();
                }
            } catch (IOException e) {
                Log.e("TAG", "Cannot close fileoutputstream", e);
                return false;
            }
        }
        return cacheUpdated;
    }

    /**
     * Loads images into their Activity.
     *
     * @param imageView The imageview to load the image to
     * @param gameNum The game number of the image
     */
    public void loadImageDetailResource(ImageView imageView, int gameNum) {
        // Always uses bundled drawables and ignores cached downloads; a game number with no
        // matching case leaves the view unchanged.
        File cache = parent.getCacheDir();

        switch(gameNum) {
            case Konstants.GN_9_DAILY_3:
                imageView.setImageResource(R.drawable.game_logo_daily_3);
                break;
            case Konstants.GN_14_DAILY_4:
                imageView.setImageResource(R.drawable.game_logo_daily_4);
                break;
            case Konstants.GN_11_DAILY_DERBY:
                imageView.setImageResource(R.drawable.game_logo_daily_derby);
                break;
            case Konstants.GN_10_FANTASY_5:
                imageView.setImageResource(R.drawable.game_logo_fantasy_5);;
                break;
            case Konstants.GN_15_MEGA_BALL:
                imageView.setImageResource(R.drawable.game_logo_mega_millions);
                break;
            case Konstants.GN_22_HOT_SPOT:
                imageView.setImageResource(R.drawable.game_logo_hot_spot);
                break;
            case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                imageView.setImageResource(R.drawable.game_logo_super_lotto_plus);
                break;
            case Konstants.GN_12_POWER_BALL:
                imageView.setImageResource(R.drawable.game_logo_powerball_new);
                break;
        }
    }

    /**
     * Loads images into their fragment view from the cache, will default to using
     * the drawable assets if images are not located in the cache
     *
     * @param imageView The imageview to load the image to
     * @param gameNum The game number of the image
     */
    public void loadImageResource(ImageView imageView, int gameNum) {
        // For each known game, a cached PNG written by storeImage is used when present, otherwise
        // the bundled drawable; unknown game numbers leave the view as it was.
        File cache = parent.getCacheDir();
        File file;
        switch(gameNum) {
            case Konstants.GN_9_DAILY_3:
                // This name must match the one storeImage passes to saveToCache for the same game.
                file = new File(cache, "game_logo_daily_3_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_daily_3_horiz.png", e);
                        // Covers a file that passes exists() but cannot be opened, for example
                        // when saveToCache clears the directory in between; the view then falls
                        // back to the drawable.
                        imageView.setImageResource(R.drawable.game_logo_daily_3);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_daily_3);
                }
                break;
            case Konstants.GN_14_DAILY_4:
                file = new File(cache, "game_logo_daily_4_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_daily_4_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_daily_4);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_daily_4);
                }
                break;
            case Konstants.GN_11_DAILY_DERBY:
                file = new File(cache, "game_logo_daily_derby_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_daily_derby_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_daily_derby);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_daily_derby);
                }
                break;
            case Konstants.GN_10_FANTASY_5:
                file = new File(cache, "game_logo_fantasy_5_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_fantasy_5_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_fantasy_5);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_fantasy_5);
                }
                break;
             case Konstants.GN_15_MEGA_BALL:
                file = new File(cache, "game_logo_mega_millions.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_mega_millions.png", e);
                        imageView.setImageResource(R.drawable.game_logo_mega_millions);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_mega_millions);
                }
                break;
             case Konstants.GN_22_HOT_SPOT:
                file = new File(cache, "game_logo_hot_spot_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_hot_spot_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_hot_spot);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_hot_spot);
                }
                break;
             case Konstants.GN_8_SUPER_LOTTERY_PLUS:
                file = new File(cache, "game_logo_super_lotto_plus_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_super_lotto_plus_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_super_lotto_plus);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_super_lotto_plus);
                }
                break;
             case Konstants.GN_12_POWER_BALL:
                // Cache file name for this game; it must stay identical to the name used in
                // storeImage's matching case.
                file = new File(cache, "game_logo_powerball_horiz.png");
                if(file.exists()) {
                    try {
                        imageView.setImageBitmap(BitmapFactory.decodeStream(new FileInputStream(file)));
                    } catch (FileNotFoundException e) {
                        Log.e(TAG, "File not found: game_logo_powerball_horiz.png", e);
                        imageView.setImageResource(R.drawable.game_logo_powerball_new);
                    }
                } else {
                    imageView.setImageResource(R.drawable.game_logo_powerball_new);
                }
                break;
        }
    }

    /**
     * Sums the lengths of the files directly inside dir without descending into subdirectories; an
     * empty directory gives 0.
     */
    private static long getDirSize(File dir) {
        File[] files = dir.listFiles();
        long size = 0;
        for(File file : files) {
            if(file.isFile())
                size += file.length();
        }
        return size;
    }
}
