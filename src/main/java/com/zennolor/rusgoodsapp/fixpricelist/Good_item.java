/*
 * Adapter that builds one row per entry of names, showing a title, an optional price and an image.
 * getView first looks for the image in a folder on external storage, named by the last segment of
 * the image URL. Only when no usable file is there does it call loadimg to fetch the image from
 * the network. With the loader constant at 1926, loadimg shows the image through Picasso and then
 * runs DownloadImageTask without a view, which downloads the image again and writes it as a JPEG
 * into that folder. The next getView for that position then reads the file.
 */
package com.zennolor.rusgoodsapp.fixpricelist;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

//класс для хранения элементов списка в каталоге, а так же для кеширования к ним изображений
public class Good_item extends ArrayAdapter<String> {
    /**
     * names, imageUrls and price are parallel arrays read at the same position. names is the
     * adapter's backing list, so its length sets the row count. price may be null.
     */
    private String[] names = null;
    private  String[] price = null;
    private String[] imageUrls = null;
    private final Activity context;
    /**
     * JPEG quality passed to Bitmap.compress, on its 0 to 100 scale; 15 keeps cached files small
     * at the cost of detail.
     */
    final int IMAGE_COMPRESS_PERCENT=15; //сжатие jpeg изображений
    final boolean img_caching_mem = false; //сохранение иконок в кеше - memory cache - original

    /**
     * The leading dot makes this a hidden folder in Linux-style file listings; every cache read
     * and write below builds its paths from it.
     */
    String folder = Environment.getExternalStorageDirectory()+"/.fixprice";
    Bitmap[] imgs = null;
    ProgressBar pb;

    /**
     * imageUrls must not be null, because imgs is sized from it. imageUrls, and price when given,
     * must have at least as many entries as names.
     */
    public Good_item(Activity context, String[] names, String[] imageUrls, String[] price) {
        super(context, R.layout.cat_single, names);
        this.context = context;
        this.names = names;
        this.imageUrls = imageUrls;
        this.price = price;
        imgs = new Bitmap[imageUrls.length];
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on every call and the recycled view argument is not reused, so
        // each scroll runs the image lookup below again.
        View rowView= inflater.inflate(R.layout.good_single, null,true);
        TextView txtTitle = rowView.findViewById(R.id.txt);
        TextView vprice = rowView.findViewById(R.id.price);
        String gprice = "";
        if (price != null) {
            gprice  = price[position]; //задаем цену на товар
        }

        // The price view starts hidden and is shown only for a non-empty string, so a null price
        // array or a null or empty entry keeps it GONE.
        vprice.setVisibility(View.GONE);
        if (gprice != null && gprice.length() > 0) {
            vprice.setVisibility(View.VISIBLE);
            vprice.setText(gprice);
        }

        ImageView imageView=null;

        try {
            imageView = rowView.findViewById(R.id.li_pic);
            // The cache file name is the text after the last slash, so a URL ending in
            // /img/5501.jpg maps to folder/5501.jpg, and two URLs with the same last segment share
            // one file. A null URL throws here and is handled by the NullPointerException branch.
            String[] nf = imageUrls[position].split("/");
            File f = new File(folder+"/"+nf[nf.length-1]);

            // A zero-length file counts as missing, so an empty file left by an earlier write gets
            // a network load instead of being shown.
            if (f.exists() && f.canWrite() && f.length() != 0) //если файл существует, то загружаем его из файла
                { load_img_from_file(imageView, f.getAbsolutePath());}
            else
                { loadimg(position, imageView);} //если нет, то пытаемся загружать его из сети

        }catch (OutOfMemoryError err) {err.printStackTrace();}
          catch(NullPointerException npe)
                {   npe.printStackTrace();
                    // Hides the image, the recycled view and the gs_ll container, so a row whose
                    // URL is null shows no picture area.
                    imageView.setVisibility(View.GONE);
                    if (view != null) view.setVisibility(View.GONE);
                    rowView.findViewById(R.id.gs_ll).setVisibility(View.GONE);
                }

        txtTitle.setText(names[position]);
        return rowView;
    }

    /**
     * Returns at once for a null or empty URL, leaving the view as inflated; otherwise hands the
     * URL to the loader picked by the constant below.
     */
    public void loadimg(int position, ImageView imv)
    {

        // предотвращаем сохранение файла из за малого объема свободного места в памяти телефона
        File externalStorageDir = Environment.getExternalStorageDirectory();
        boolean is_saveimage = false;
        // Dividing by 1,000,000 gives megabytes: 120,000,000 free bytes gives 120 and allows
        // saving, 50,000,000 gives 50 and does not. Only the Ion branch reads saveLocally.
        long size = externalStorageDir.getFreeSpace() / 1000000; //gets free space in MB
        is_saveimage = (size > 80) && (externalStorageDir.canRead());

        final boolean saveLocally=is_saveimage;
        // At 1926 the switch always takes the Picasso case.
        final int SELECTED_IMG_LOADER = 1926; //api 774-AsyncTask, 902-ion/asBitmap, 1926-Picasso
        final String image_url = imageUrls[position];
        if (image_url == null || image_url.length() == 0) return;

        final ImageView imv1 = imv;
        switch (SELECTED_IMG_LOADER)
        {
            case 902: //ion as bitmap api и способ получения изображения
                try {
                    // The view starts nearly transparent. With saveLocally the bitmap is written
                    // first and shown from the written file, so the view holds the compressed
                    // copy.
                    imv.setAlpha(0.06f); //спрятали изображение
                    Ion.with(context)
                            .load(image_url)
                            .withBitmap()
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (saveLocally) {
                                        String pt = saveimage(result, image_url);
                                        // An empty path means the write threw, and the bitmap is
                                        // then not shown at all.
                                        if (pt.length() > 0) load_img_from_file(imv1, pt);
                                    } else {
                                        imv1.setImageBitmap(result);
                                        imv1.animate().setDuration(500);
                                        imv1.animate().alpha(0.99f); // анимация появления изображения
                                    }
                                }
                            });
                }  catch(NoClassDefFoundError err){err.printStackTrace();}
                   catch(NullPointerException npe){npe.printStackTrace();}
                   catch(OutOfMemoryError err){err.printStackTrace();}

                break;

            case 774: // загрузчик №1
                try {
                    // Passing imv makes the task set the bitmap on that view when it finishes.
                    new DownloadImageTask(imv).execute(image_url);
                } catch(NoClassDefFoundError err){err.printStackTrace();}
                  catch(NullPointerException npe){npe.printStackTrace();}
                    catch(OutOfMemoryError err){err.printStackTrace();}
                break;

            case 1926: // Picasso

                try {

                    // Picasso downloads and displays the image. On success a second task with no
                    // view downloads the same URL again only to write the cache file. On error
                    // nothing is written, so the next getView tries the network again.
                    Picasso.with(context).load(image_url).into(imv, new Callback(){
                        @Override
                        public void onSuccess() {
                            new DownloadImageTask(null).execute(image_url);
                        }
                        @Override
                        public void onError() {   }
                    });

                  } catch(NoClassDefFoundError err){err.printStackTrace();}
                     catch(NullPointerException npe){npe.printStackTrace();}
                     catch(OutOfMemoryError err){err.printStackTrace();}


                break;
        }

        //анимация появления изображения после загрузки
            imv.animate().setDuration(500);
            // This fade starts as soon as the loader is queued, not when it completes; in the Ion
            // case it animates back from the 0.06 alpha set above over 500 ms.
            imv.animate().alpha(0.99f);

    }

    //задача на асинхронное получение изображений

 private class DownloadImageTask extends AsyncTask<String, Void, Bitmap> {

        /**
         * Target view; null means download and cache only, as the Picasso success callback uses
         * it.
         */
        ImageView bmImage;
        /**
         * Set to folder plus the URL's last segment in doInBackground, then decoded again in the
         * finally block.
         */
        String filepath = "";

        public DownloadImageTask(ImageView bmImage) {
            this.bmImage = bmImage;
        }

        /**
         * Downloads, writes the JPEG at IMAGE_COMPRESS_PERCENT, then rereads it, so a shown bitmap
         * is the compressed copy. A failed download leaves bitmap null and writes no file.
         */
        protected Bitmap doInBackground(String... urls) {
            String image_url = urls[0];
            Bitmap bitmap = null;
            try {
                InputStream in = new java.net.URL(image_url).openStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            } catch (OutOfMemoryError err) {
                Log.e("Error", err.getMessage());
                err.printStackTrace();
            }

            //сохраняем загруженное изображение в файл
            FileOutputStream out = null;

            try {
                File fixpricedir = new File(folder);
                if (!fixpricedir.exists())  {fixpricedir.mkdir();}
                String[] nf = image_url.split("/"); //работа с именем файла
                filepath = folder+"/"+nf[nf.length-1];
                // Returning here leaves out null, so the finally block skips the reread and the
                // task yields null; the folder has still been created.
                if (bitmap == null) return null;
                out = new FileOutputStream(filepath);
                bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_PERCENT, out);
            } catch (Exception e) {e.printStackTrace();}
                finally { try{ if (out != null) { out.close();
                               // Runs only when a file stream was opened, so the returned bitmap
                               // is the JPEG decoded from disk, not the downloaded one.
                               bitmap =  BitmapFactory.decodeFile(filepath); } //перечитываем сохраненное изображение из файла
                               } catch(IOException e){e.printStackTrace();}
                                    catch(OutOfMemoryError err){err.printStackTrace();}
                }

            return bitmap;
        }

        /**
         * Runs on the UI thread after doInBackground; a null bmImage skips display entirely.
         */
        protected void onPostExecute(Bitmap result) {
            if (bmImage != null) {
                bmImage.setImageBitmap(result);
                //анимация
                bmImage.animate().setDuration(500);
                bmImage.animate().alpha(0.99f);
            }
        }
    }

    //сохранение изображения
    void saveimage(ImageView imageView, String url)
    {
        // Writes whatever the view's drawing cache holds as a JPEG under the URL's last segment.
        // Nothing is written when the folder is not writable, and errors are only printed.
        File fixpricedir = new File(folder);
        String[] nf = url.split("/");
        String filepath = folder+"/"+nf[nf.length-1];

        if (!fixpricedir.exists()) {fixpricedir.mkdir();}

        boolean canwrite = fixpricedir.canWrite();

        if (canwrite) {
            try {
                 imageView.setDrawingCacheEnabled(true);
                 FileOutputStream fos = new FileOutputStream(filepath);
                 Bitmap bitmap;

                 if (imageView!=null ) {
                    bitmap = imageView.getDrawingCache();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_PERCENT, fos);
                 }
                 fos.flush();
                 fos.close();
                } catch (FileNotFoundException e) { e.printStackTrace();}
            catch (IOException e) {e.printStackTrace();}
            catch(NullPointerException npe){npe.printStackTrace();}
        }
    }

    //сохранение изображения, возвращает путь
    String saveimage(Bitmap image,String url)
    {
        // Returns the path even when the folder is not writable and nothing was written, and
        // returns an empty string only when opening or writing the stream throws. A null image
        // still creates the file but leaves it empty, which getView later treats as missing.
        File fixpricedir = new File(folder);
        String[] nf = url.split("/");
        String filepath = folder+"/"+nf[nf.length-1];

        if (!fixpricedir.exists()) {fixpricedir.mkdir();}

        boolean canwrite = fixpricedir.canWrite();

        if (canwrite) {
            try {
                FileOutputStream fos = new FileOutputStream(filepath);

                if (image!=null ) {
                    image.compress(Bitmap.CompressFormat.JPEG, IMAGE_COMPRESS_PERCENT, fos);
                }
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) { e.printStackTrace(); filepath="";}
            catch (IOException e) {e.printStackTrace(); filepath="";}
            catch(NullPointerException npe){npe.printStackTrace(); filepath="";}
        }

        return filepath;
    }

    //загрузка файла из локального хранилища
    void load_img_from_file(ImageView imageView, String path)
    {
        // The launcher icon stays as a placeholder until Ion finishes decoding the file
        // asynchronously.
        imageView.setImageResource(R.mipmap.ic_launcher); //предустановленная фоновая картинка здесь

        Ion.with(context)
                .load(new File(path))
                .intoImageView(imageView);

        // Alpha drops after the load is queued and is animated back to 0.99 over 350 ms, shorter
        // than the 500 ms network fades.
        imageView.setAlpha(0.06f); //спрятали изображение

        //анимация
        imageView.animate().setDuration(350);
        imageView.animate().alpha(0.99f);
    }

};
