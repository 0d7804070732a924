/*
 * Shows an image from a local path, a web address, a Bitmap or a drawable resource, loading paths
 * and addresses through Glide with optional center cropping and a circle or rounded-corner mask.
 * Address loads are deferred until the first pre-draw pass records the view's laid-out size. After
 * that, a pending address from handleBitmapUrl loads at once. isLoad and isAlreadyLoad gate each
 * load, and index counts drawables set per Glide request so LoadEvent fires only once the real
 * image replaces the placeholder.
 */
package com.base.imageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.base.imageview.transformations.CropCircleTransformation;
import com.base.imageview.transformations.CropTransformation;
import com.base.imageview.transformations.RoundedCornersTransformation;
import com.base.imageview.transformations.RoundedCornersTransformation.CornerType;
import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.library.basicslibrary.R;
import com.utils.BitmapHandleUtils;
import com.utils.DisplayUtil;
import com.utils.ExternalStorageUtils;
import com.utils.Logger;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

@SuppressLint("AppCompatCustomView")
public class GlideImageView extends ImageView {
    /**
     * Size handed to Glide's override and crop. It is 80x80 before layout, then the measured or
     * pre-draw size. A value of 0 falls back to FIXEDVALUE when loading.
     */
    protected int imageWidth;
    protected int imageHeight;
    protected Context context;
    protected LoadEvent loadEvent;
    /**
     * Becomes true once the view has a usable size, from the first pre-draw or
     * setImageWidthAndHeight. Address loads are held back until then.
     */
    protected Boolean isLoad;
    /**
     * True once a source has been applied. While it stays true, another address is not loaded;
     * call eliminate() first.
     */
    protected Boolean isAlreadyLoad;
    /**
     * The last address requested, kept so the pre-draw listener can load it after layout.
     */
    protected String urlStr;
    protected int defaultId;
    protected int imagemode;
    /**
     * Absolute path of the app's internal files directory. getBitmapUrl uses it to recognise paths
     * that must not be redirected.
     */
    protected String DATAFILEURL;
    /**
     * Size used for a dimension still 0 when a request is built, giving a 300x300 target.
     */
    protected final int FIXEDVALUE=300;
    /**
     * Number of setImageDrawable calls since the last reset. It is reset just before a Glide
     * request, so the placeholder makes it 1 and the loaded image makes it 2.
     */
    protected int index;
    // 圆角弧度
    protected int filletDegree;
    // 遮罩形状 -1无  0圆形  大于0圆角类型
    protected int shapeType;
    /**
     * When true, the request skips Glide's memory cache and also uses no disk cache.
     */
    protected Boolean memoryCache;

    /**
     * Fields are reset first, then overridden from XML attributes. The 5dp corner radius and the
     * built-in placeholder are applied only when attrs is present, so the one-argument constructor
     * keeps defaultId and filletDegree at 0.
     */
    public GlideImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        imageWidth=0;
        imageHeight=0;
        this.context = null;
        loadEvent = null;
        isLoad=false;
        isAlreadyLoad=false;
        urlStr = "";
        defaultId=0;
        imagemode=1;
        DATAFILEURL="";
        index=0;
        filletDegree=0;
        shapeType=-1;
        memoryCache=false;
        //初始化数据
        this.context=context;
        DATAFILEURL=context.getFilesDir().getAbsolutePath();
        if(attrs != null){
            TypedArray ta=context.obtainStyledAttributes(attrs, R.styleable.GlideImageView);
            try {
                defaultId = ta.getResourceId(R.styleable.GlideImageView_defaultSrc, 0);
                imagemode = ta.getInteger(R.styleable.GlideImageView_imagemode, 1);
                filletDegree = (int) ta.getDimension(R.styleable.GlideImageView_filletDegree, 0);
                shapeType = ta.getInteger(R.styleable.GlideImageView_maskshape, -1);
                memoryCache= ta.getBoolean(R.styleable.GlideImageView_memoryCache, false);
                if (filletDegree == 0) {
                    filletDegree = DisplayUtil.dip2px(5.0f);
                }
                if (defaultId == 0) {
                    defaultId = R.drawable.plugin_camera_no_pictures;
                }
                ta.recycle();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Provisional size until measurement or the pre-draw listener replaces it.
        imageWidth=80;
        imageHeight=80;
        // The listener removes itself on its first call, so it runs once per view. It records the
        // real size, marks the view ready and loads any address stored in urlStr. It never cancels
        // the draw because it always returns true.
        this.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                getViewTreeObserver().removeOnPreDrawListener(this);
                if(isLoad){
                    return true;
                }
                imageWidth = getWidth();
                imageHeight=getHeight();
                isLoad=true;
                // Skipped when a Bitmap or resource was already set before the first draw, so that
                // source is not overwritten.
                if(!isAlreadyLoad){
                    handleBitmapUrl(urlStr);
                }
                return true;
            }
        });
    }
    public void setLoadEvent(LoadEvent loadEvent) {
        this.loadEvent = loadEvent;
    }
    public GlideImageView(Context context) {
        this(context, null);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable, including none, hands the whole
     * view to BitmapHandleUtils.convertViewToBitmap instead.
     */
    public Bitmap getBitmap(){
        Drawable drawable =this.getDrawable();
        if(drawable instanceof BitmapDrawable) {
            BitmapDrawable bd = (BitmapDrawable) drawable;
            if (bd != null) {
                return bd.getBitmap();
            }
            return null;
        }
       return BitmapHandleUtils.convertViewToBitmap(GlideImageView.this);
    }
    public GlideImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    @Override
    public void setScaleType(ScaleType scaleType) {
        super.setScaleType(scaleType);
    }
    /**
     * 构形新的宽高方便操作位图显示
     * @param wx
     * @param wy
     */
    public void setImageWidthAndHeight(int wx,int wy){
        // Clears the loaded flag and marks the view ready, so the next address passed to
        // setBitmapSource loads immediately without waiting for pre-draw.
        eliminate();
        isLoad=true;
        if(imageWidth==wx&&imageHeight==wy){
            return;
        }
        // Requires the view to already have layout params, for example from its parent.
        ViewGroup.LayoutParams params =this.getLayoutParams();
        params.width=wx;
        params.height=wy;
        imageWidth=wx;
        imageHeight=wy;
        this.setLayoutParams(params);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // imageWidth and imageHeight take only the size part of each spec, ignoring its mode.
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
        imageWidth=getMeasureWidth(widthMeasureSpec);
        imageHeight=getMeasureHeight(heightMeasureSpec);
    }
    protected int getMeasureWidth(int widthMeasureSpec){
        return MeasureSpec.getSize(widthMeasureSpec);
    }
    protected int getMeasureHeight(int heightMeasureSpec){
        return MeasureSpec.getSize(heightMeasureSpec);
    }
    /**
     * 设置默认的位图资源
     * @param defaultId
     */
    public void setDefaultId(int defaultId){
        this.defaultId=defaultId;
    }
    /**
     * 让其它任何显示图片无效化
     */
    public void eliminate(){
        // Must be called before setting a new address on a view that already shows one. Otherwise
        // handleBitmapUrl only shows the default image.
        isAlreadyLoad=false;
    }
    /**
     * 可以是URL 也可以是Bitmap 更可以是res目录下面的图片 Integer来标识
     */
    public void setBitmapSource(Object obj){
        // A null source becomes the non-empty "-", so it goes through address resolution and Glide
        // rather than the empty-address branch.
        if(obj==null){
            handleBitmapUrl("-");
        }else if(obj instanceof String){
            handleBitmapUrl((String) obj);
        }else if(obj instanceof Bitmap){
            // Bitmaps and resources set the loaded flag before display, which stops the pre-draw
            // listener from loading an older stored address over them.
            isAlreadyLoad=true;
            handleBitmapData((Bitmap) obj);
        }else if(obj instanceof Integer){
            isAlreadyLoad=true;
            handleBitmapResource((Integer) obj);
        }
    }
    /**
     * 处理URl地址的位图
     */
    protected void handleBitmapUrl(String url){
        urlStr=url;
        // Before the view is ready, or once a source is shown, the address is only stored and the
        // default image is displayed.
        if(isLoad&&!isAlreadyLoad) {
            if (TextUtils.isEmpty(url)) {
                showDefaultBimtap();
            } else {
                isAlreadyLoad = true;
                String path=getBitmapUrl(url);
                // For example, a view still measured 0x120 requests 300x120 from Glide.
                int width = imageWidth==0?FIXEDVALUE:imageWidth;
                int height = imageHeight==0?FIXEDVALUE:imageHeight;
                //遮罩形状
                Transformation<Bitmap> shapeTransformation = null;
                if (shapeType == 0) {//圆
                    shapeTransformation = new CropCircleTransformation(context);
                } else if (shapeType > 0) {//圆角
                    // The mask value is shifted down by one for the corner mapping, so maskshape 1
                    // rounds all corners and 2 rounds only the top-left.
                    shapeTransformation = new RoundedCornersTransformation(context, filletDegree,0, getCornerType(shapeType-1));
                }
                //按控件宽高裁剪
                CropTransformation cropTransformation = null;
                // Only mode 0 crops to the target size; the default mode 1 lets Glide scale
                // without cropping.
                if(imagemode==0){
                    cropTransformation = new CropTransformation(context,width, height);
                }
                DrawableRequestBuilder builder;
                if (memoryCache) {
                    builder = Glide.with(context).load(path).placeholder(defaultId).error(defaultId)
                            .skipMemoryCache(memoryCache).diskCacheStrategy(DiskCacheStrategy.NONE).dontAnimate()
                            .override(width, height);
                } else {
                    builder = Glide.with(context).load(path).placeholder(defaultId).error(defaultId).dontAnimate()
                            .override(width, height);
                }
                // With both transformations, the crop runs first and the mask is applied to the
                // cropped result.
                if (shapeTransformation != null && cropTransformation != null) {
                    builder = builder.bitmapTransform(cropTransformation, shapeTransformation);
                } else if (shapeTransformation != null) {
                    builder = builder.bitmapTransform(shapeTransformation);
                } else if (cropTransformation != null) {
                    builder = builder.bitmapTransform(cropTransformation);
                }
                // Cancels any earlier request on this view. index is reset afterwards so drawables
                // set while clearing are not counted toward the completion callback.
                Glide.clear(this);
                index = 0;
                builder.into(this);
            }
        }else{
            showDefaultBimtap();
        }
    }
    /**
     * Maps 0 to 14 to a corner set; any other value falls back to all corners.
     */
    protected  CornerType getCornerType(int type){
        CornerType cornerType=CornerType.ALL;
        switch (type){
            case 0:
                cornerType=CornerType.ALL;
                break;
            case 1:
                cornerType=CornerType.TOP_LEFT;
                break;
            case 2:
                cornerType=CornerType.TOP_RIGHT;
                break;
            case 3:
                cornerType=CornerType.BOTTOM_LEFT;
                break;
            case 4:
                cornerType=CornerType.BOTTOM_RIGHT;
                break;
            case 5:
                cornerType=CornerType.TOP;
                break;
            case 6:
                cornerType=CornerType.BOTTOM;
                break;
            case 7:
                cornerType=CornerType.LEFT;
                break;
            case 8:
                cornerType=CornerType.RIGHT;
                break;
            case 9:
                cornerType=CornerType.OTHER_TOP_LEFT;
                break;
            case 10:
                cornerType=CornerType.OTHER_TOP_RIGHT;
                break;
            case 11:
                cornerType=CornerType.OTHER_BOTTOM_LEFT;
                break;
            case 12:
                cornerType=CornerType.OTHER_BOTTOM_RIGHT;
                break;
            case 13:
                cornerType=CornerType.DIAGONAL_FROM_TOP_LEFT;
                break;
            case 14:
                cornerType=CornerType.DIAGONAL_FROM_TOP_RIGHT;
                break;
            default:
                cornerType=CornerType.ALL;
                break;
        }
        return cornerType;
    }
    /******************************************默认位图操作*****************************************/
    protected Drawable setDefaultBimtap(int wx,int wy){
        InputStream input = getResources().openRawResource(defaultId);
        Bitmap defaultImage;
        try {
            defaultImage = BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if(wx==0){
            wx=defaultImage.getWidth();
        }
        if(wy==0){
            wy=defaultImage.getHeight();
        }
        Bitmap bitmap = Bitmap.createBitmap(wx, wy,
                defaultImage.getConfig() != null ? defaultImage.getConfig() : Bitmap.Config.ARGB_8888);
        float scaleX = wx / (float) defaultImage.getWidth();
        float scaleY = wy / (float) defaultImage.getHeight();
        // Using the larger factor makes the image cover the whole target, with overflow split
        // evenly on both sides.
        float scale = Math.max(scaleX, scaleY);
        float scaledWidth = scale * defaultImage.getWidth();
        float scaledHeight = scale * defaultImage.getHeight();
        float left = (wx - scaledWidth) / 2;
        float top = (wy - scaledHeight) / 2;
        RectF targetRect = new RectF(left, top, left + scaledWidth, top + scaledHeight);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(defaultImage, null, targetRect, null);
        return new BitmapDrawable(bitmap);
    }
    /**
     * 显示默认的位图
     */
    protected void showDefaultBimtap(){
        this.setImageResource(defaultId);
    }
    /**
     * 获取一个URL地址处理后的URL地址
     * @return
     */
    protected String getBitmapUrl(String url){
        File file=new File(url);
        // Existing files are returned unchanged; only missing paths are rewritten.
        if(!file.exists()){//不存在
            boolean isExist=false;
            // When the ".jpg" variant exists, that path is returned.
            if(url.indexOf("jpgg")!=-1){
                String jpgUrl=url.replace("jpgg","jpg");
                File jpgFile=new File(jpgUrl);
                isExist=jpgFile.exists();
                if(isExist){
                    url=jpgUrl;
                }
            }
            if(!isExist){
                // Paths under the app's files directory are returned as given. Other paths have
                // their last segment looked up in a fixed folder on external storage, and that
                // file is used when present.
                if(url.indexOf(DATAFILEURL)==-1){
                    String name = url.substring(url.lastIndexOf("/") + 1,url.length());
                    File filePath = ExternalStorageUtils.getSDCardFile("/TourGuide/", name);
                    if (!filePath.exists()) {
                        if (url.indexOf("http://") == -1 && url.indexOf("file:///") == -1) {
                            url = "http://" + url;
                        }
                    } else {
                        url=filePath.getAbsolutePath();
                    }
                }
            }
        }
        return url;
    }
    /**
     * 处理Drawable
     */
    @Override
    public void setImageDrawable(Drawable drawable) {
        // Counts every drawable, including null ones. After a Glide request the placeholder brings
        // index to 1 and the result to 2, which fires the callback; any further drawable fires it
        // again.
        index++;
        if (loadEvent != null&&index>=2) {
            loadEvent.inBitmapLoadComplete();
        }
        if(drawable==null){
            return;
        }
        super.setImageDrawable(drawable);
    }
    /**
     * 处理Drawable
     */
    protected void handleDrawable(Drawable drawable) {
        // The callback is fired here explicitly, in addition to any call made by setImageDrawable
        // once index has reached 2.
        setImageDrawable(drawable);
        if (loadEvent != null) {
            loadEvent.inBitmapLoadComplete();
        }
    }
    /**
     * 处理Res图片
     */
    protected void handleBitmapResource(Integer defaultId) {
        setImageResource(defaultId);
        if (loadEvent != null) {
            loadEvent.inBitmapLoadComplete();
        }
    }
    /**
     * 处理位图资源
     * @param bitmap
     */
    protected void handleBitmapData(Bitmap bitmap){
        // setImageBitmap passes through setImageDrawable and brings index to 1, which does not
        // fire the callback there. The explicit call below fires it once.
        index = 0;
        setImageBitmap(bitmap);
        if (loadEvent != null) {
            loadEvent.inBitmapLoadComplete();
        }
    }
    @Override
    protected void onDraw(Canvas canvas) {
        // Exceptions from drawing the current image are caught and logged instead of propagating
        // out of the draw pass.
        try {
            super.onDraw(canvas);
        }catch (Exception e){
            Logger.Info("图片已被移除");
        }

    }
    public int getImagemode() {
        return imagemode;
    }

    public void setImagemode(int imagemode) {
        this.imagemode = imagemode;
    }
    /**
     * 回调位图加载完毕
     */
    public interface LoadEvent{
        void inBitmapLoadComplete();
    }
}
