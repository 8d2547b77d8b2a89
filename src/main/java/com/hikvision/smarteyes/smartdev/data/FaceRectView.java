/*
 * Draws face boxes, and optionally five landmark points, over a camera preview by scaling
 * normalized face coordinates from frame or detect-region space to the view's pixel size.
 * updateRuleRect reads the face config through SmartDevMgr and sets mirroring, the detect region
 * and the device mode. setOriFrameWH and every global layout recompute widthScale and heightScale
 * as view size over frame size. setFaceRectFs stores a batch of faces, triggers onDraw and arms a
 * delayed handler message that later empties the batch, so boxes vanish unless new results keep
 * arriving.
 */
package com.hikvision.smarteyes.smartdev.data;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.hikvision.smarteyes.smartdev.SmartDevMgr;
import com.hikvision.smarteyes.utils.MirrorUtil;

/*
  Description:矩形框UI
 */
public class FaceRectView extends View{
    /**
     * Latest faces to draw, with coordinates as fractions of the frame or detect region; null
     * until the first setFaceRectFs, and an empty array after the timed clear.
     */
    private FaceRectF[] faceRectFs;
    private Paint paint;
    /**
     * View size in pixels; the 1920x1080 defaults hold until the first global layout replaces them
     * with getWidth and getHeight.
     */
    private int measureHeight = 1080;
    private int measureWidth = 1920;
    /**
     * Camera frame size, starting equal to the default view size so both scales start at 1.0; only
     * setOriFrameWH changes it.
     */
    private int frameWidth = measureWidth;
    private int frameHeight = measureHeight;
    /**
     * Detect region size in frame pixels, set from detectRect or forced to 1920x1080 for device
     * type 2; stays 0 if updateRuleRect never sets it.
     */
    private int width = 0;
    private int height = 0;
    private Rect detectRect;
    private boolean isMirror = false;
    private static final String TAG = "FaceRectView";
    private boolean isShowKey = true; //是否绘制人脸特征点
    /**
     * False once the device type is 2; then boxes clear after 200 ms and the detect region is
     * drawn from the origin.
     */
    private boolean isAndroid = true;
    // 延时清空人脸框
    private Handler mRedrawHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            faceRectFs = new FaceRectF[0];
            invalidate();
            return false;
        }
    });

    public FaceRectView(Context context) {
        super(context,null);
        Log.i(TAG, "FaceDetectView: 1");
    }

    /**
     * Layout inflation path: registers the size listener, sets the default paint and loads the
     * face config.
     */
    public FaceRectView(Context context, AttributeSet attrs) {
        super(context,attrs,0);
        Log.i(TAG, "FaceDetectView: 2");
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs after every global layout pass, so a resized view keeps its boxes aligned;
                // e.g. a 960x540 view over a 1920x1080 frame gives both scales 0.5.
                measureWidth = getWidth();
                measureHeight = getHeight();

                Log.i(TAG, "FaceDetectView onGlobalLayout: 2 width = " + measureWidth+",height = "+measureHeight);
                widthScale = 1.0f*measureWidth/frameWidth;
                heightScale = 1.0f*measureHeight/frameHeight;
            }
        });
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 2 width = " + measureWidth+",height = "+measureHeight);
        updateRuleRect(context);
    }

    /**
     * Same setup as the two-argument constructor, with a caller-chosen default style.
     */
    public FaceRectView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                measureWidth = getWidth();
                measureHeight = getHeight();

                Log.i(TAG, "FaceDetectView onGlobalLayout: 3 width = " + measureWidth+",height = "+measureHeight);
                widthScale = 1.0f*measureWidth/frameWidth;
                heightScale = 1.0f*measureHeight/frameHeight;
            }
        });
        initDefaultPaint();
        Log.i(TAG, "FaceDetectView: 3 width = " + measureWidth+",height = "+measureHeight);
        updateRuleRect(context);
    }

    /**
     * 根据人脸配置更新检测区域
     */
    public void updateRuleRect(Context context){
        // A null context leaves mirroring, detect region and device mode unchanged.
        if(context == null) {
            return;
        }
        FaceConfig faceConfig = SmartDevMgr.getInstances(context).getFaceConfig();
        Log.i(TAG, "updateRuleRect: FaceConfig = "+faceConfig);
        DevInfo initDevInfo = SmartDevMgr.getInstances(context).getInitDevInfo();
        if(faceConfig != null){
            isMirror = faceConfig.isMirror();
            // A null detect region sends onDraw down the whole-frame path; otherwise width and
            // height become its span, e.g. left 400 and right 1400 give width 1000.
            detectRect = faceConfig.getDetectRect();
            if(detectRect != null) {
                width = detectRect.right - detectRect.left;
                height = detectRect.bottom - detectRect.top;
            }
            // Device type 2 overrides the region size with 1920x1080 whatever the config holds;
            // this check is skipped when faceConfig is null.
            if(initDevInfo != null && initDevInfo.getDevType()==2){
                width = 1920;
                height = 1080;
                isAndroid = false;
            }
        }
    }

    /**
     * 配置画笔
     * @param color 画笔颜色
     * @param width 画笔宽度
     * @param isShowKey 是否显示关键点
     */
    public void setDrawConfig(int color,int width,boolean isShowKey){
        // Replaces the paint outright, so a later call wins over the green 2-pixel default set in
        // the constructor.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setAlpha(255);
        paint.setStrokeWidth(width);
        paint.setStyle(Paint.Style.STROKE);
        this.isShowKey = isShowKey;
    }

    /**
     * 根据相机画面数据修改图片宽高
     */
    public void setOriFrameWH(int width,int height){
        this.frameHeight = height;
        this.frameWidth = width;
        // Keeps each scale equal to view size over frame size; a zero frame width or height makes
        // the scale infinite or NaN.
        widthScale = 1.0f*measureWidth/frameWidth;
        heightScale = 1.0f*measureHeight/frameHeight;
    }

    private void initDefaultPaint(){
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.GREEN);
        paint.setAlpha(255);
        paint.setStrokeWidth(2);
        paint.setStyle(Paint.Style.STROKE);
    }

    public void setFaceRectFs(FaceRectF[] faceRectFs){
        if(faceRectFs == null ){
            return;
        }
        Log.i(TAG, "setFaceRectFs: faceRectFs = "+faceRectFs.length);
        this.faceRectFs = faceRectFs;
        invalidate();
        // Cancels any pending clear so each new batch restarts the timer instead of being wiped by
        // an older one.
        mRedrawHandler.removeMessages(1);
        // Empty batches and non-Android devices clear after 200 ms; otherwise the delay grows with
        // the face count, e.g. 3 faces stay 4500 ms.
        if(faceRectFs.length < 1 || !isAndroid) {
            mRedrawHandler.sendEmptyMessageDelayed(1, 200);
        }else {
            mRedrawHandler.sendEmptyMessageDelayed(1, faceRectFs.length * 1500);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private float widthScale = 1.0f;
    private float heightScale = 1.0f;

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if(faceRectFs == null ){
            return;
        }

        // Without a detect region, coordinates are fractions of the whole frame: x 0.25 on a
        // 1920-wide frame at scale 0.5 lands at 0.25*1920*0.5 = 240 view pixels.
        if(detectRect == null) {
            for (int i = 0; i < faceRectFs.length; i++) {
                FaceRectF faceRectF = faceRectFs[i];
                if (isMirror) {
                    // Swaps in the result of MirrorUtil.getRectFMirror before any coordinate is
                    // read, so the box and its points share the same flip.
                    faceRectF = MirrorUtil.getRectFMirror(faceRectF);
                }

                // Style is reset for each face because the landmark branch leaves the paint in
                // FILL mode.
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(widthScale * faceRectF.getX() * frameWidth, heightScale * faceRectF.getY() * frameHeight, widthScale * (faceRectF.getX() + faceRectF.getWidth())*frameWidth, heightScale * (faceRectF.getY() + faceRectF.getHeight())*frameHeight, paint);

                // Only the left eye is tested for null; when it is present the other four points
                // are read as well, and points are drawn only while isShowKey is true.
                if(faceRectF.getLeftEye()!=null &&isShowKey) {
                    paint.setStyle(Paint.Style.FILL);
                    float strokeWidth = paint.getStrokeWidth();
                    canvas.drawPoint(widthScale * faceRectF.getLeftEye().x * frameWidth, heightScale * faceRectF.getLeftEye().y * frameHeight, paint);
                    canvas.drawPoint(widthScale * faceRectF.getRightEye().x * frameWidth, heightScale * faceRectF.getRightEye().y * frameHeight, paint);
                    canvas.drawPoint(widthScale * faceRectF.getNose().x * frameWidth, heightScale * faceRectF.getNose().y * frameHeight, paint);
                    canvas.drawPoint(widthScale * faceRectF.getLeftMouse().x * frameWidth, heightScale * faceRectF.getLeftMouse().y * frameHeight, paint);
                    canvas.drawPoint(widthScale * faceRectF.getRightMouse().x * frameWidth, heightScale * faceRectF.getRightMouse().y * frameHeight, paint);

                    // Each point is drawn again one pixel down and right, thickening it into a
                    // small cluster.
                    canvas.drawPoint(widthScale * faceRectF.getLeftEye().x * frameWidth+1, heightScale * faceRectF.getLeftEye().y * frameHeight+1, paint);
                    canvas.drawPoint(widthScale * faceRectF.getRightEye().x * frameWidth+1, heightScale * faceRectF.getRightEye().y * frameHeight+1, paint);
                    canvas.drawPoint(widthScale * faceRectF.getNose().x * frameWidth+1, heightScale * faceRectF.getNose().y * frameHeight+1, paint);
                    canvas.drawPoint(widthScale * faceRectF.getLeftMouse().x * frameWidth+1, heightScale * faceRectF.getLeftMouse().y * frameHeight+1, paint);
                    canvas.drawPoint(widthScale * faceRectF.getRightMouse().x * frameWidth+1, heightScale * faceRectF.getRightMouse().y * frameHeight+1, paint);
                }
            }
        }else{
            for(int i=0;i<faceRectFs.length;i++) {
                FaceRectF faceRectF = faceRectFs[i];
                // rect refers to detectRect itself, so zeroing its left and top below changes
                // detectRect for every later face and frame.
                Rect rect = detectRect;
                if (isMirror) {
                    faceRectF = MirrorUtil.getRectFMirror(faceRectF);
                }
                // 非Android设备检测区域从原点开始
                if(!isAndroid) {
                    rect.left = 0;
                    rect.top = 0;
                }

                paint.setStyle(Paint.Style.STROKE);
                // Scales fractions by the region size, shifts by the region origin, then maps to
                // view pixels: with width 1000, left 400, x 0.2 and scale 0.5, the left edge is
                // (200+400)*0.5 = 300.
                canvas.drawRect(widthScale * (width * faceRectF.getX() + rect.left), heightScale * (height * faceRectF.getY() + rect.top), widthScale * (width * (faceRectF.getX() + faceRectF.getWidth()) + rect.left), heightScale * (height * (faceRectF.getY() + faceRectF.getHeight()) + rect.top), paint);
                if (faceRectF.getLeftEye() != null &&isShowKey) {
                    paint.setStyle(Paint.Style.FILL);
                    float strokeWidth = paint.getStrokeWidth();
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getLeftEye().x), heightScale * (rect.top + height * faceRectF.getLeftEye().y), paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getRightEye().x), heightScale * (rect.top + height * faceRectF.getRightEye().y), paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getNose().x), heightScale * (rect.top + height * faceRectF.getNose().y), paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getLeftMouse().x), heightScale * (rect.top + height * faceRectF.getLeftMouse().y), paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getRightMouse().x), heightScale * (rect.top + height * faceRectF.getRightMouse().y), paint);

                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getLeftEye().x) + 1, heightScale * (rect.top + height * faceRectF.getLeftEye().y) + 1, paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getRightEye().x) + 1, heightScale * (rect.top + height * faceRectF.getRightEye().y) + 1, paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getNose().x) + 1, heightScale * (rect.top + height * faceRectF.getNose().y) + 1, paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getLeftMouse().x) + 1, heightScale * (rect.top + height * faceRectF.getLeftMouse().y) + 1, paint);
                    canvas.drawPoint(widthScale * (rect.left + width * faceRectF.getRightMouse().x) + 1, heightScale * (rect.top + height * faceRectF.getRightMouse().y) + 1, paint);
                }
            }
        }
    }
}
