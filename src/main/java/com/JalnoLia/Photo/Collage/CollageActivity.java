/*
 * Builds a photo collage or scrapbook page from photos passed in the launching intent, lets the
 * user edit it, and saves it as a PNG. LoadImagesTask decodes the photos off the main thread; its
 * onPostExecute then creates the inner CollageView, the style list and the tab bars. CollageView
 * keeps one PhotoPage per layout style and draws the page at currentPage. It also handles touches,
 * blur, zoom, spacing and rendering, and it shares selectedIndex, editMode, photoBitmaps and the
 * ratio fields with the activity. Tabs, sliders and dialogs in the activity change that shared
 * state and then call back into CollageView. Stickers and text are separate views in stickerLayer.
 */
package com.JalnoLia.Photo.Collage;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.CornerPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import app.ads.AppConfig;
import common.core.app.task.TaskCallback;

import com.JalnoLia.Photo.Collage.base.BaseAdActivity;
import com.JalnoLia.Photo.Collage.base.BaseFragmentAdActivity;
import com.JalnoLia.Photo.Collage.dialog.ConfirmAdsDialog;
import com.JalnoLia.Photo.Collage.dialog.ConfirmDialogListener;
import com.JalnoLia.Photo.Collage.editor.BitmapUtils;
import com.JalnoLia.Photo.Collage.editor.PhotoCell;
import com.JalnoLia.Photo.Collage.editor.PhotoInfo;
import com.JalnoLia.Photo.Collage.editor.PhotoPage;
import com.JalnoLia.Photo.Collage.editor.RatioAdapter;
import com.JalnoLia.Photo.Collage.editor.RotationDetector;
import com.JalnoLia.Photo.Collage.editor.StickerAdapter;
import com.JalnoLia.Photo.Collage.ui.mask.MaskItem;
import com.JalnoLia.Photo.Collage.ui.mask.MaskLayoutBase;
import com.JalnoLia.Photo.Collage.ui.progress.ProgressImageAdapter;
import com.JalnoLia.Photo.Collage.ui.preview.ImagePreviewAdapter;
import com.JalnoLia.Photo.Collage.photosquare.RecyclerClickHelper;
import com.JalnoLia.Photo.Collage.photosquare.color.LineColorPicker;
import com.JalnoLia.Photo.Collage.photosquare.color.OnColorChangedListener;
import com.JalnoLia.Photo.Collage.photosquare.croper.CropperImageView;
import com.JalnoLia.Photo.Collage.photosquare.model.PatternItem;
import com.JalnoLia.Photo.Collage.photosquare.sticker.StickerController;
import com.JalnoLia.Photo.Collage.photosquare.sticker.StickerView;
import com.JalnoLia.Photo.Collage.ui.ToolbarView;
import com.JalnoLia.Photo.Collage.util.BitmapScaler;
import com.JalnoLia.Photo.Collage.util.StickerResources;
import com.pelbevex.filter.echo.libs.FilterFactory;
import com.pelbevex.filter.echo.libs.GPUImageView;
import com.google.android.gms.ads.AdSize;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.moviemaker.libs.blur.NativeBlur;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CollageActivity extends BaseFragmentAdActivity implements
        ToolbarView.OnActionClickListener, ToolbarView.OnNavigationClickListener {
    /**
     * Patterns passed to DateFormat.format in getCurrentTimeTexts: a numeric day/month/year form
     * and a long form with the month name. They build the two date entries of the preset text
     * list.
     */
    String dateFormat = "dd/MM/yyyy";
    String longDateFormat = "MMMM dd, yyyy";

    /**
     * The current editing mode. The refresh methods read it to decide which bottom panel is
     * visible. TOOLS swaps the main tab bar for the photo tool bar, and SELECT is set when a photo
     * is deselected.
     */
    private enum EditMode {
        LAYOUT,		// main tab - frame
        BACKGROUND,	// main tab - select background pattern
        COLOR,		// main tab - change background color
        BLUR,		// main tab - blur background
        SPACE,		// main tab - changing spacing, roundness, size
        ICON,		// main tab - select emoticon
        TEXT,		// main tab - add text
        RATIO,
        TOOLS,		// show secondary menu when a photo is selected
        SELECT		// selection cleared
    }

    /**
     * Height in pixels (50 dp) shared by the tab bars, panels, recycler items and dialog toolbars,
     * so they all line up.
     */
    private int toolbarHeight;
    private Typeface typeface;
    private MaterialDialog patternDialog, textDialog, iconDialog;
    private LinearLayout layoutPanel, colorPanel, spacePanel, textListLayout, blurPanel, ratioPanel;
    private TabLayout mainTabs, toolTabs, fontTabs;
    private SeekBar sizeSeekBar;
    /**
     * Resource ids of the pattern tab currently shown. The grid click handler indexes this array,
     * so it must be replaced whenever a new tab is selected.
     */
    private int[] patternIds;
    private List<PatternItem> patternList;
    private int[] colorPalette;
    private EditText textInput;
    private int textColor = Color.parseColor("#FFFFFF");
    private ConfirmAdsDialog exitDialog;
    /**
     * Background view of the preset text item that is currently highlighted in the text dialog. It
     * is null until the first item is tapped.
     */
    private ImageView selectedTextView;
    /**
     * Set by LoadImagesTask from the intent extra. It chooses between free-form scrapbook cells
     * and fixed collage cells, which tab sets are shown, and how touches select and move photos.
     */
    private boolean isScrapBook = false;
    private int stickerSize = 0;
    private String stickerGroupName = "";
    /**
     * Source photos in the same order as the cells of every page. Swapping, removing and scrapbook
     * reordering all keep the two arrays, and the cells, in step.
     */
    private Bitmap[] photoBitmaps;
    private PhotoInfo[] photoInfos;
    /**
     * Number of photos requested. onCreate counts it from the intent, and LoadImagesTask lowers it
     * when some photos fail to load. It picks the style list through
     * MaskLayoutBase.styles[photoCount - 1].
     */
    private int photoCount;
    private static final String TAG = "CollageActivity";
    private RelativeLayout stickerLayer, mirrorLayer, canvasLayout;
    private StickerView selectedSticker;
    /**
     * Image that the blur background is made from. applyBlurMode sets it to the first photo on
     * first use, and copyBackground copies it so the original is never recycled.
     */
    private Bitmap sourceBitmap;
    /**
     * Index of the selected photo in the current page's cells, or -1 when none is selected. Shared
     * by the touch handlers, the tool tabs, the crop and filter dialogs and deletion.
     */
    private int selectedIndex = -1;
    private EditMode editMode;
    /**
     * Labels for the ratio picker. Their order must match the cases in applyRatio, where position
     * 9 gives 16:9 and position 10 gives 9:16.
     */
    private String[] ratioLabels = new String[]{"1:1", "2:1", "1:2",
            "3:2", "2:3", "4:3", "3:4",
            "4:5", "5:7", "16:9", "9:16"};
    private int screenWidth;
    private int screenHeight;
    private CollageView collageView;
    private int blurRadius = 50;// default blur radius

    /**
     * Handle icons and the nine-patch border used by scrapbook cells. onPostExecute loads them
     * before CollageView is built, because buildLayout passes them to every PhotoCell.
     */
    private Bitmap deleteIcon = null;
    private Bitmap resizeIcon = null;
    private NinePatchDrawable borderDrawable;
    /**
     * Set by the Swap tool when a page has more than two photos. The next tap that selects a
     * different photo then swaps the two in selectAt, and the flag is cleared.
     */
    private boolean swapPending = false;
    private RotationDetector rotationDetector;
    // ratio width height
    private float ratioWidth = 1.0f;
    /**
     * The frame ratio is ratioWidth:ratioHeight. computeScale and fitBitmapRect read it, so change
     * it only through applyRatio, which rebuilds the layout.
     */
    private float ratioHeight = 1.0f;
    private CropperImageView cropView; // used by the crop dialog
    private Bitmap croppedBitmap;
    /**
     * Set once the collage has been saved; passed to the exit dialog.
     */
    private boolean savePending = false;
    /**
     * Path returned by saveRenderedImage. An empty string means the write failed, and onFinish
     * checks for that before opening the preview.
     */
    private String savedPath;

    /**
     * Index of the layout style that was last picked. It doubles as the page index passed to
     * setCurrentPage, and removePhoto resets it to photoCount - 1 so the matching style list is
     * shown.
     */
    private int currentTool = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // AppConfig is initialised before super.onCreate so that its screen size values are ready
        // when they are read a few lines below.
        AppConfig.init(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_collage);
        toolbarHeight = dpToPx(50.0F);
        screenWidth = AppConfig.screenWidth;
        screenHeight = AppConfig.screenHeight;
        Bundle extras = getIntent().getExtras();
        // photoCount is known before loading starts. This matters because initViews runs while the
        // task is still decoding in the background.
        photoCount = getPhotoCount(extras);
        // The AsyncTask runs while initViews builds the static UI. collageView stays null until
        // onPostExecute, so callbacks that reach it depend on loading having finished.
        new LoadImagesTask().execute(extras);
        initViews();
    }

    private int getPhotoCount(Bundle extras) {
        // A missing id list means a single image was passed by path, which LoadImagesTask handles,
        // so the count is 1.
        long[] photoIds = extras.getLongArray("photo_id_list");
        if (photoIds == null) {
            return 1;
        }
        return photoIds.length;
    }

    private void initViews() {
        // The palette has to be read before setupTextDialog, which also calls setColors and
        // setSelectedColor on it later in this method.
        colorPalette = getResources().getIntArray(R.array.color_items);
        ToolbarView toolbarView = (ToolbarView) findViewById(R.id.mMainToolbar);
        toolbarView.setOnNavigationClickListener(this);
        toolbarView.setOnActionClickListener(this);
        toolbarView.setTitle(getString(R.string.collage_activity));
        toolbarView.setActionText(getString(R.string.strSave));
        toolbarView.setTextBack(getString(R.string.icon_back_md));
        toolbarView.init();

        layoutPanel = (LinearLayout) findViewById(R.id.tabsStyle);
        layoutPanel.getLayoutParams().height = toolbarHeight;

        colorPanel = (LinearLayout) findViewById(R.id.lineColorPickLL);
        LineColorPicker colorPicker = (LineColorPicker) colorPanel.findViewById(R.id.lineColorPick);
        colorPicker.getLayoutParams().height = toolbarHeight;
        colorPicker.setColors(colorPalette);
        // The background picker starts on the second palette entry, and the text dialog's picker
        // starts on the first.
        colorPicker.setSelectedColor(colorPalette[1]);
        colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
            @Override
            public void onColorChanged(int selectedColor) {
                Log.d(TAG, "Selected color " + Integer.toHexString(selectedColor));
                // Blur mode is cleared first, because onDraw only paints backgroundPaint when
                // blurMode is BLUR_MODE_NONE, so a new color would otherwise stay hidden under the
                // blur.
                resetBlurMode();
                collageView.setBackgroundPaintColor(selectedColor);
            }
        });
        spacePanel = (LinearLayout) findViewById(R.id.llSpace);
        ((SeekBar) findViewById(R.id.sb_padding)).setOnSeekBarChangeListener(sliderListener);
        ((SeekBar) findViewById(R.id.sb_round)).setOnSeekBarChangeListener(sliderListener);
        // Kept as a field because applyBlur and applyBlurWithoutRadius move this slider to its
        // maximum when strip blur is requested.
        sizeSeekBar = (SeekBar) findViewById(R.id.sb_size);
        sizeSeekBar.setOnSeekBarChangeListener(sliderListener);

        ratioPanel = (LinearLayout) findViewById(R.id.tabsRatio);
        ratioPanel.getLayoutParams().height = toolbarHeight;

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_ratio);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        RatioAdapter stickerAdapter = new RatioAdapter(this, ratioLabels, toolbarHeight);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(stickerAdapter);
        // The position in the ratio list maps directly to a case in applyRatio.
        RecyclerClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                applyRatio(position);
            }
        });

        blurPanel = (LinearLayout) findViewById(R.id.llSeekbarBlur);
        SeekBar seekbarBlur = (SeekBar) blurPanel.findViewById(R.id.seekbarBlur);
        seekbarBlur.setOnSeekBarChangeListener(blurSeekListener);

        canvasLayout = (RelativeLayout) findViewById(R.id.rlMainALl);
        // The container is forced to the full screen size. saveRenderedImage later draws it into a
        // bitmap of that size to copy the stickers into the output.
        if (canvasLayout != null) {
            canvasLayout.getLayoutParams().width = screenWidth;
            canvasLayout.getLayoutParams().height = screenHeight;
        }
        stickerLayer = (RelativeLayout) findViewById(R.id.rlMainSticker);
        mirrorLayer = (RelativeLayout) findViewById(R.id.rlMainMirror);
        // Order matters here: the pattern dialog reads patternList, the text dialog needs
        // colorPalette, and the emoticon dialog reads the sticker groups. All three dialogs are
        // built once and reused.
        setupPatternDialog();
        setupTextDialog();
        setupEmoticonDialog();
        // create ad
        showBannerAd(R.id.admobBannerEdit, AppConstants.ADMOB_BANNER_UNIT_ID, AdSize.SMART_BANNER);
        // exit ad
        exitDialog = new ConfirmAdsDialog(this);
        // The interstitial is preloaded here so that saveCollage can show it before opening the
        // preview.
        loadInterstitialAd();
    }

    @Override
    public void onNavigationClick() {
        onBackPressed();
    }

    @Override
    public void onActionClick() {
        saveCollage();
    }

    @Override
    public void onBackPressed() {
        // Both dialog outcomes just finish the activity. The dialog only differs in its wording,
        // through setExitMode.
        ConfirmDialogListener listener = new ConfirmDialogListener() {
            @Override
            public void onSave() {
                finish();
            }

            @Override
            public void onDiscard() {
                finish();
            }
        };
        // savePending is true once a save succeeded, so the exit dialog can tell a saved collage
        // from an unsaved one.
        exitDialog.setExitMode(savePending);
        exitDialog.setListener(listener);
        exitDialog.show();
    }

    /**
     * Return a copy of the current background image
     */
    protected Bitmap copyBackground() {
        // Returns a mutable copy so that scaleBitmapDown can recycle it without touching
        // sourceBitmap, which is still a live photo.
        if (sourceBitmap == null) {
            return null;
        }
        return sourceBitmap.copy(sourceBitmap.getConfig(), true);
    }
    /**
     * Return a smaller copy of the given bitmap suitable for blurring; the source is recycled.
     */
    protected Bitmap scaleBitmapDown(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        // A one-third downscale on each axis makes the blur cheaper. For example, a 1200x900
        // background becomes 400x300.
        float f = 0.33333334f;
        matrix.postScale(f,f);
        Bitmap result = Bitmap.createBitmap(bitmap,
                0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
        // The input is recycled once the scaled copy exists. Callers must pass a bitmap they own,
        // such as the copy from copyBackground.
        bitmap.recycle();
        return result;
    }

    /**
     * Use the image file at the given path as the tiled background.
     * @param path image file
     */
    private void applyPatternFile(String path) {
        File photoFile = new File(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        // Decoded as ARGB_8888 so that the BitmapShader in setBackgroundImage tiles it in full
        // color.
        Bitmap background = BitmapFactory.decodeFile(photoFile.getAbsolutePath(), options);
        // The blur is reset because the pattern is drawn through backgroundPaint, which is only
        // painted in BLUR_MODE_NONE.
        resetBlurMode();
        collageView.setBackgroundImage(0, background);
        patternDialog.dismiss();
    }

    /**
     * setup main tabs (layout, pattern, color, blur, space, ratio, icon, text)
     */
    private void setupMainTabs() {
        TabLayout.Tab item1;
        // The collage tab order is LAYOUT, PATTERN, COLOR, BLUR, SPACE, RATIO, ICON, TEXT, and the
        // scrapbook order is PATTERN, COLOR, BLUR, RATIO, ICON, TEXT. onMainTabSelected depends on
        // exactly these positions.
        if (!isScrapBook) {
            editMode = EditMode.LAYOUT;
            mainTabs = (TabLayout) findViewById(R.id.tabs);
            mainTabs.getLayoutParams().height = toolbarHeight;
            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
                item1 = mainTabs.newTab();
                item1.setText("LAYOUT");
                item1.setIcon(R.mipmap.ic_collage_grey);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("PATTERN");
                item1.setIcon(R.mipmap.ic_pattern_gray);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("COLOR");
                item1.setIcon(R.mipmap.ic_palette_grey);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("BLUR");
                item1.setIcon(R.mipmap.ic_invert_colors_grey);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("SPACE");
                item1.setIcon(R.mipmap.ic_tune_gray);
                mainTabs.addTab(item1);
            }
        } else {
            editMode = EditMode.RATIO;
            mainTabs = (TabLayout) findViewById(R.id.tabs);
            if (mainTabs != null) {
                mainTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));

                item1 = mainTabs.newTab();
                item1.setText("PATTERN");
                item1.setIcon(R.mipmap.ic_pattern_gray);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("COLOR");
                item1.setIcon(R.mipmap.ic_palette_grey);
                mainTabs.addTab(item1);

                item1 = mainTabs.newTab();
                item1.setText("BLUR");
                item1.setIcon(R.mipmap.ic_invert_colors_grey);
                mainTabs.addTab(item1);
            }
        }
        // tabs shared by both modes
        if (mainTabs != null) {
            item1 = mainTabs.newTab();
            item1.setText("RATIO");
            item1.setIcon(R.mipmap.ic_ratio_grey);
            mainTabs.addTab(item1);

            item1 = mainTabs.newTab();
            item1.setText("ICON");
            item1.setIcon(R.mipmap.ic_emoticon_grey);
            mainTabs.addTab(item1);

            item1 = mainTabs.newTab();
            item1.setText("TEXT");
            item1.setIcon(R.mipmap.ic_text_grey);
            mainTabs.addTab(item1);
        }

        // Reselection is handled like selection, so tapping the current tab again reopens its
        // dialog, for example the text dialog after a first text was added.
        mainTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onMainTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * handle main tab selection
     * @param position collage: [0 Layout], [1 Pattern], [2 Color], [3 Blur], [4 Space], [5 Ratio], [6 Icon], [7 Text];
     *                 scrapbook: [0 Pattern], [1 Color], [2 Blur], [3 Ratio], [4 Icon], [5 Text]
     */
    private void onMainTabSelected(int position) {
        // Dialog tabs (pattern, icon, text) open their dialog. Panel tabs (layout, color, space,
        // ratio) only change editMode and refresh the panels. Blur also builds or refreshes the
        // blurred background.
        if (isScrapBook) {
            if (position == 0) {
                editMode = EditMode.BACKGROUND;
                showPatternDialog();
            } else if (position == 1) {
                editMode = EditMode.COLOR;
                refreshPanels();
            } else if (position == 2) {
                editMode = EditMode.BLUR;
                applyBlurMode();
            } else if (position == 3) {
                editMode = EditMode.RATIO;
                refreshPanels();
            } else if (position == 4) {
                editMode = EditMode.ICON;
                showIconDialog();
            } else if (position == 5) {
                editMode = EditMode.TEXT;
                showTextDialog();
            }
        } else {
            if (position == 0) {
                editMode = EditMode.LAYOUT;
                refreshPanels();
            } else if (position == 1) {
                editMode = EditMode.BACKGROUND;
                showPatternDialog();
            } else if (position == 2) {
                editMode = EditMode.COLOR;
                refreshPanels();
            } else if (position == 3) {
                editMode = EditMode.BLUR;
                applyBlurMode();
            } else if (position == 4) {
                editMode = EditMode.SPACE;
                refreshPanels();
            } else if (position == 5) {
                editMode = EditMode.RATIO;
                refreshPanels();
            } else if (position == 6) {
                editMode = EditMode.ICON;
                showIconDialog();
            } else if (position == 7) {
                editMode = EditMode.TEXT;
                showTextDialog();
            }
        }
    }

    /**
     * setup tool tabs shown when a photo is selected (delete, swap, fill, inside, filter, crop, rotate, flip, zoom)
     */
    private void setupToolTabs() {
        TabLayout.Tab item2;
        // The collage tool order is Delete, Swap, Fill, Inside, Filter, Crop, followed by the
        // shared rotate, flip and zoom tabs. Scrapbook starts with Filter only, so its shared tabs
        // start at position 1.
        if (!isScrapBook) {
            toolTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            toolTabs.getLayoutParams().height = toolbarHeight;
            toolTabs.setSelectedTabIndicatorHeight(0);
            if (toolTabs != null) {

                toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColor),
                        ContextCompat.getColor(this, R.color.textColor));

                item2 = toolTabs.newTab();
                item2.setText("Delete");
                item2.setIcon(R.mipmap.ic_delete_forever_white);
                toolTabs.addTab(item2);

                item2 = toolTabs.newTab();
                item2.setText("Swap");
                item2.setIcon(R.mipmap.ic_swap_horizontal_white);
                toolTabs.addTab(item2);

                item2 = toolTabs.newTab();
                item2.setText("Fill");
                item2.setIcon(R.mipmap.ic_fullscreen_white);
                toolTabs.addTab(item2);

                item2 = toolTabs.newTab();
                item2.setText("Inside");
                item2.setIcon(R.mipmap.ic_fullscreen_exit_white);
                toolTabs.addTab(item2);

                item2 = toolTabs.newTab();
                item2.setText("Filter");
                item2.setIcon(R.mipmap.ic_filter_white);
                toolTabs.addTab(item2);

                item2 = toolTabs.newTab();
                item2.setText("Crop");
                item2.setIcon(R.mipmap.ic_crop_white);
                toolTabs.addTab(item2);
            }
        } else {
            toolTabs = (TabLayout) findViewById(R.id.itemTabsTools);
            if (toolTabs != null) {
                toolTabs.setTabTextColors(ContextCompat.getColor(this, R.color.textColorMain), ContextCompat.getColor(this, R.color.textColorMain));
                item2 = toolTabs.newTab();
                item2.setText("Filter");
                item2.setIcon(R.mipmap.ic_filter_white);
                toolTabs.addTab(item2);
            }
        }
        // tabs shared by both modes
        if (toolTabs != null) {
            item2 = toolTabs.newTab();
            item2.setText("Left");
            item2.setIcon(R.mipmap.ic_rotate_left_white);
            toolTabs.addTab(item2);

            item2 = toolTabs.newTab();
            item2.setText("Right");
            item2.setIcon(R.mipmap.ic_rotate_right_white);
            toolTabs.addTab(item2);

            item2 = toolTabs.newTab();
            item2.setText("horizontal");
            item2.setIcon(R.mipmap.ic_flip_h_white);
            toolTabs.addTab(item2);

            item2 = toolTabs.newTab();
            item2.setText("Vertical");
            item2.setIcon(R.mipmap.ic_flip_v_white);
            toolTabs.addTab(item2);

            item2 = toolTabs.newTab();
            item2.setText("Zoom In");
            item2.setIcon(R.mipmap.ic_plus_circle_white);
            toolTabs.addTab(item2);

            item2 = toolTabs.newTab();
            item2.setText("Zoom Out");
            item2.setIcon(R.mipmap.ic_minus_circle_white);
            toolTabs.addTab(item2);
        }

        // Reselection repeats the action, so tapping Right again rotates the photo a second time.
        toolTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                onToolTabSelected(tab.getPosition());
            }
        });
    }

    /**
     * handle tool tab selection
     * @param position collage: [0 Delete] [1 Swap] [2 Fill] [3 Inside] [4 Filter] [5 Crop] [6 Left] [7 Right]
     *                 [8 Horizontal] [9 Vertical] [10 Zoom In] [11 Zoom Out]; scrapbook: [0 Filter] then Left .. Zoom Out
     */
    private void onToolTabSelected(int position) {
        // The scrapbook positions are shifted down by five against the collage positions. For
        // example, Left is position 1 here but 6 in a collage, and both send transform id 3.
        if(isScrapBook){

            if (position == 0) {
                collageView.showFilterDialog();
            } else if (position == 1) {
                // Transform ids follow the tool tabs: 0 inside, 1 fill, 2 right, 3 left, 4
                // horizontal, 5 vertical, 8 zoom in, 9 zoom out.
                collageView.transformSelectedPhoto(3);
            } else if (position == 2){
                collageView.transformSelectedPhoto(2);
            } else if (position == 3){
                collageView.transformSelectedPhoto(4);
            } else if (position == 4){
                collageView.transformSelectedPhoto(5);
            }
            else if (position == 5){
                collageView.transformSelectedPhoto(8);
            }
            else if (position == 6){
                collageView.transformSelectedPhoto(9);
            }
        } else {
            if (position == 0) {
                confirmDelete();
            } else if (position == 1) {
                // With two photos there is only one possible partner, so they are swapped at once
                // without waiting for a second tap.
                if (collageView.pages.get(collageView.currentPage).photos.length == 2) {
                    collageView.swapPhotos(0, 1);
                } else {
                    showToast(getResources().getString(R.string.strSWAP));
                    // With more photos the user is told to tap the target photo. selectAt finishes
                    // the swap once a different photo has been selected.
                    swapPending = true;
                }
            } else if (position == 2) {
                collageView.transformSelectedPhoto(1);
            } else if (position == 3) {
                collageView.transformSelectedPhoto(0);
            }
            else if (position == 4) {
                collageView.showFilterDialog();
            } else if (position == 5){
                showCropDialog();
            }
            else if (position == 6){
                collageView.transformSelectedPhoto(3);
            } else if (position == 7){
                collageView.transformSelectedPhoto(2);
            }
            else if (position == 8){
                collageView.transformSelectedPhoto(4);
            }
            else if (position == 9){
                collageView.transformSelectedPhoto(5);
            }
            else if (position == 10){
                collageView.transformSelectedPhoto(8);
            }
            else if (position == 11){
                collageView.transformSelectedPhoto(9);
            }
        }
    }
    /**
     * restore blur type
     */
    private void resetBlurMode() {
        // Only the mode is reset; blurredBitmap is kept, so applyBlurMode can switch back without
        // blurring the image again.
        collageView.blurMode = CollageView.BLUR_MODE_NONE;
    }

    /** Listen to radius change on blur bg seek bar */
    private SeekBar.OnSeekBarChangeListener blurSeekListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The blur is only recomputed when the finger is lifted, because every blur copies,
            // scales and blurs the whole background. A value of 0 shows the scaled copy without
            // blurring it.
            blurRadius = seekBar.getProgress();
            if (sourceBitmap != null) {
                if (blurRadius <= 0){
                    collageView.applyBlurWithoutRadius(false);
                } else {
                    collageView.applyBlur(blurRadius, false);
                }
            }
        }
    };

    /** Apply blur on background menu */
    private void applyBlurMode() {
        // The first time, the first photo becomes the blur source and applyBlur builds the bitmap
        // and refreshes the panels. Later calls reuse the existing bitmap and only blur again if
        // the mode is not already normal blur.
        if(collageView.blurredBitmap == null){
            if (photoBitmaps != null && photoBitmaps[0] != null) {
                sourceBitmap = photoBitmaps[0];
                collageView.applyBlur(blurRadius, false);
            }
        } else {
            if (collageView.blurMode != CollageView.BLUR_MODE_NORMAL) {
                if (blurRadius <= 0) {
                    collageView.applyBlurWithoutRadius(false);
                }else{
                    collageView.applyBlur(blurRadius, false);
                }
            }
            refreshPanels();
        }
    }

    /** Show only the panel corresponding to the current menu */
    private void refreshPanels() {
        // Each update method shows its own panel only when editMode matches it and hides it
        // otherwise, so at most one panel is visible after this call.
        updateRatioPanel();
        updateLayoutPanel();
        updateColorPanel();
        updateSpacePanel();
        updateBlurPanel();
    }

    private void updateColorPanel() {
        // Hidden panels use INVISIBLE rather than GONE, so the stacked panels keep their space and
        // layout does not shift. bringToFront puts the visible panel above the others.
        if (editMode == EditMode.COLOR) {
            if (colorPanel.getVisibility() != View.VISIBLE) {
                colorPanel.setVisibility(View.VISIBLE);
            }
            colorPanel.bringToFront();
        } else {
            if (colorPanel.getVisibility() != View.INVISIBLE) {
                colorPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateToolsPanel() {
        // In TOOLS mode the photo tool bar takes the place of the main tabs. Any other mode brings
        // the main tabs back and hides the tool bar.
        if (editMode == EditMode.TOOLS) {
            if (toolTabs.getVisibility() != View.VISIBLE) {
                toolTabs.setVisibility(View.VISIBLE);
            }
            if (mainTabs.getVisibility() != View.INVISIBLE) {
                mainTabs.setVisibility(View.INVISIBLE);
            }
            toolTabs.bringToFront();
        } else {
            if (mainTabs.getVisibility() != View.VISIBLE) {
                mainTabs.setVisibility(View.VISIBLE);
            }
            if (toolTabs.getVisibility() != View.INVISIBLE) {
                toolTabs.setVisibility(View.INVISIBLE);
            }
            mainTabs.bringToFront();
        }
        // The panels are refreshed afterwards, so entering TOOLS also hides whichever main panel
        // was open.
        refreshPanels();
    }

    private void updateRatioPanel() {
        if (editMode == EditMode.RATIO) {
            if (ratioPanel.getVisibility() != View.VISIBLE) {
                ratioPanel.setVisibility(View.VISIBLE);
            }
            ratioPanel.bringToFront();
        } else {
            if (ratioPanel.getVisibility() != View.INVISIBLE) {
                ratioPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateSpacePanel() {
        if (editMode == EditMode.SPACE) {
            if (spacePanel.getVisibility() != View.VISIBLE) {
                spacePanel.setVisibility(View.VISIBLE);
            }
            spacePanel.bringToFront();
        } else {
            if (spacePanel.getVisibility() != View.INVISIBLE) {
                spacePanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateLayoutPanel() {
        if (editMode == EditMode.LAYOUT) {
            if (layoutPanel.getVisibility() != View.VISIBLE) {
                layoutPanel.setVisibility(View.VISIBLE);
            }
            layoutPanel.bringToFront();
        } else {
            if (layoutPanel.getVisibility() != View.INVISIBLE) {
                layoutPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void updateBlurPanel() {
        if (editMode == EditMode.BLUR) {
            if (blurPanel.getVisibility() != View.VISIBLE) {
                blurPanel.setVisibility(View.VISIBLE);
            }
            blurPanel.bringToFront();
        } else {
            if (blurPanel.getVisibility() != View.INVISIBLE) {
                blurPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    /** Draws the collage pages and handles touch editing of the photos */
    class CollageView extends View {
        /** Selected photo index when the current touch started */
        int pressedIndex;

        /**
         * Rectangles reused by onDraw to dim the four areas around the scrapbook frame, so no
         * objects are allocated while drawing.
         */
        RectF topRect = new RectF();
        RectF leftRect = new RectF();
        RectF rightRect = new RectF();
        RectF bottomRect = new RectF();

        /**
         * Scrapbook selection picks the topmost photo and raises it, while collage selection tests
         * the fixed cell areas and can finish a pending swap.
         */
        private void handleTouchScale(float x, float y, boolean flag) {
            if (isScrapBook) {
                selectTopmostAt(x, y, flag);
            } else {
                selectAt(x, y, flag);
            }
        }

        /** Center the rectangle that's showing the collage */
        private void centerLayout() {
            // The frame is centered between the top and bottom toolbars. For a 1080x1920 screen, a
            // 150 px toolbar and a 16:9 ratio, scale is (1, 0.5625), so offsetX = 0 and offsetY =
            // 150 + (1920 - 300 - 607.5) / 2 = 656 after truncation.
            PointF scale = computeScale();
            offsetX = (int) (screenWidth - scale.x * screenWidth) / 2; //translate x
            float toolbars = toolbarHeight * 2;
            offsetY = (int) (toolbarHeight + (screenHeight - toolbars - scale.y * screenWidth) / 2.0F);//translate y
        }

        Paint blurPaint = new Paint();
        /**
         * Size in pixels of the on-screen strip inset area. onDraw splits it into stripCount + 1
         * steps, so with 4 strips each rectangle is inset 24 px more than the one before.
         */
        float stripWidth = 120.0F;
        float stripHeight = 120.0F;
        boolean rotateHit = false;
        boolean deleteHit = false;
        Bitmap[] maskBitmaps;
        /**
         * Number of nested rectangles drawn in strip blur mode. It can be at most the length of
         * strips.
         */
        int stripCount = 4;
        Matrix baseMatrix = new Matrix();
        RectF[] strips = new RectF[]{
                new RectF(), new RectF(), new RectF(), new RectF()
        };
        /** No blur, shows normal background */
        public static final int BLUR_MODE_NONE = 0;
        /** The whole background is the blurred image */
        public static final int BLUR_MODE_NORMAL = 1;
        /** Blurred background with additional nested strips */
        public static final int BLUR_MODE_STRIPS = 2;
        /** Bitmap for blurred background */
        Bitmap blurredBitmap;
        /** How background should be blurred: one of the mode constants */
        int blurMode = BLUR_MODE_NONE;
        /**
         * Optional bitmap drawn over the photos in onDraw, in the area overlayRect describes.
         * Nothing is drawn while it is null.
         */
        RectF overlayRect;
        Bitmap overlayBitmap;
        RectF dstRect = new RectF();
        Rect srcRect = new Rect();
        Paint selectionPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Paint redPaint = new Paint();
        /**
         * Id of the pointer that drives dragging. It is reset on up and cancel, and moved to the
         * other finger when the tracked finger lifts.
         */
        private int pointerId = 1;
        private ScaleGestureDetector scaleDetector;
        private GestureDetectorCompat gestureHelper;
        /** Mask drawables that layouts may refer to, in order */
        int[] maskRes = new int[]{
                R.drawable.ahihi_mask_butterfly,
                R.drawable.ahihi_mask_cloud,
                R.drawable.ahihi_mask_clover,
                R.drawable.ahihi_mask_leaf,
                R.drawable.ahihi_mask_left_foot,
                R.drawable.ahihi_mask_diamond,
                R.drawable.ahihi_mask_santa,
                R.drawable.ahihi_mask_snowman,
                R.drawable.ahihi_mask_paw,
                R.drawable.ahihi_mask_egg,
                R.drawable.ahihi_mask_twitter,
                R.drawable.ahihi_mask_circle,
                R.drawable.ahihi_mask_hexagon,
                R.drawable.ahihi_mask_heart
        };
        float touchX, touchY; // last touch position while dragging
        /**
         * Lower bound used by the scrapbook handle resize: below this scale a drag may only make
         * the photo larger.
         */
        float minScale = 0.1f;
        /**
         * Width of the activity. Each PhotoCell receives it, and setSpacing also passes it as both
         * cell dimensions.
         */
        int cellSize;
        /** Scale of the selected photo */
        float scale = 1.0F;

        Bitmap backgroundImage;

        /** Paint for the plain or pattern background */
        Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        /** Last rotation of current cell */
        float lastRotation = 0.0F;
        /** Holds the styles of each collage page */
        List<PhotoPage> pages = new ArrayList<>();
        /** Index in pages of the layout style being shown */
        int currentPage;
        float zoom = 1.0f;
        /** Zoom matrix applied to the photos */
        Matrix pageMatrix = new Matrix();
        /** Current spacing value */
        float spaceValue = 0.0f;
        /** Minimal photo score of each page */
        ArrayList<Float> scores = new ArrayList<>();
        /**
         * Used for two-finger rotation in scrapbook mode. It rotates the selected cell by the
         * change in angle since the last event.
         */
        RotationDetector.RotationListener rotationListener;
        float[] cornerPoints;
        private float touchRotation = 0.0F;
        /**
         * Scratch buffer filled from the selected cell's matrix so that scale can be read from
         * MSCALE_X after a selection.
         */
        float[] matrixValues = new float[9];
        PhotoCell currentCell;
        /** Relative width of the collage frame */
        float fitWidth = 1f;
        /** Relative height of the collage frame */
        float fitHeight = 1f;
        PointF lastTouch = new PointF();
        /**
         * Flags for saveLayer in onDraw and saveRenderedImage. The photo cells draw into that
         * layer using the returned save count.
         */
        int layerFlags = Canvas.ALL_SAVE_FLAG;
        RectF quadTL;
        RectF quadTR;
        RectF quadBL;
        RectF quadBR;
        RectF clipRect = new RectF();
        /** The offsets to center the collage layout */
        int offsetX,offsetY;
        /** Paint used for the area around the collage */
        Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private GPUImageView filterView;
        /**
         * Maps the size slider to a zoom factor: 0 gives 1.0, 20 gives 0.9 and 100 gives 0.5.
         * Higher slider values therefore shrink the photos.
         */
        private float computeZoom(float zoomValue) {
            return 1.0F - zoomValue / 200.0F;
        }

        /**
         * Preview icons for the filter list. The position of a tapped icon is passed to
         * FilterFactory.create as the filter tag.
         */
        private int[] filterRes = {
                R.mipmap.style_filter1,
                R.mipmap.style_filter2,
                R.mipmap.style_filter3,
                R.mipmap.style_filter4,
                R.mipmap.style_filter5,
                R.mipmap.style_filter6,
                R.mipmap.style_filter7,
                R.mipmap.style_filter8,
                R.mipmap.style_filter9,
                R.mipmap.style_filter10,
                R.mipmap.style_filter11,
                R.mipmap.style_filter12,
                R.mipmap.style_filter13,
                R.mipmap.style_filter14,
                R.mipmap.style_filter15,
                R.mipmap.style_filter16,
                R.mipmap.style_filter17,
                R.mipmap.style_filter18
        };

        public CollageView(Context context, int activityWidth, int activityHeight) {
            super(context);

            // The cell is rotated by lastRotation - angle, so it follows each change in angle
            // rather than the total angle. Pointer up and cancel reset lastRotation to 0 to start
            // the next gesture cleanly.
            rotationListener = new RotationDetector.RotationListener() {
                @Override
                public void onRotate(RotationDetector detector) {
                    if (selectedIndex >= 0) {
                        float angle = detector.getAngle();
                        currentCell = pages.get(currentPage).photos[selectedIndex];
                        currentCell.rotate(lastRotation - angle);
                        lastRotation = angle;
                        invalidate();
                        requestLayout();
                    }
                }
            };
            // One cached ALPHA_8 mask per entry of maskRes, decoded on first use so that all pages
            // can share it.
            maskBitmaps = new Bitmap[maskRes.length];
            selectionPaint.setColor(ContextCompat.getColor(CollageActivity.this, R.color.colorAccent));
            selectionPaint.setStyle(Paint.Style.STROKE);
            selectionPaint.setStrokeWidth(10f);
            // The width is used for both cell dimensions here, and buildLayout is also given it
            // twice, so every layout is computed on a square of the screen width.
            cellSize = activityWidth;
            redPaint.setColor(Color.RED);
            baseMatrix.reset();

            quadTL = new RectF(0, 0, 0.5f * activityWidth, 0.5f * activityHeight);
            quadTR = new RectF(0.5f * activityWidth, 0 * activityHeight, 1f * activityWidth, 0.5f * activityHeight);
            quadBL = new RectF(0, 0.5f * activityHeight, 0.5f * activityWidth, 1f * activityHeight);
            quadBR = new RectF(0.5f * activityWidth, 0.5f * activityHeight, 1f * activityWidth, 1f * activityHeight);

            Path tlPath = new Path();
            Path trPath = new Path();
            Path blPath = new Path();
            Path brPath = new Path();
            tlPath.addRect(quadTL, Path.Direction.CCW);
            trPath.addRect(quadTR, Path.Direction.CCW);
            blPath.addRect(quadBL, Path.Direction.CCW);
            brPath.addRect(quadBR, Path.Direction.CCW);

            gestureHelper = new GestureDetectorCompat(context,
                    new GestureListener());
            scaleDetector = new ScaleGestureDetector(context,
                    new ScaleListener());
            rotationDetector = new RotationDetector(rotationListener);
            // The offsets must be set before buildLayout, because each PhotoCell is created with
            // the current offsetX and offsetY.
            centerLayout();
            backgroundPaint.setColor(Color.WHITE);
            // One page is built for every layout style available for this photo count.
            buildLayout(photoBitmaps.length, activityWidth, activityWidth);
            dimPaint.setColor(Color.GRAY);
        }

        /**
         * Build all layout pages for the given number of photos.
         * @param index number of photos
         * @param activityWidth layout size
         * @param an unused
         */
        private void buildLayout(int index, int activityWidth, int an) {
            // The loop runs one step past the last page. That final step sets the default size,
            // and the default spacing when there are several photos, then returns, so these
            // settings are applied to pages that already exist.
            pages.clear();
            scores.clear();
            MaskLayoutBase layout = MaskLayoutBase.create(index, activityWidth, activityWidth, isScrapBook);
            int size = layout.layouts.get(0).points.size();
            int pageCount = layout.layouts.size();
            for (int pageIndex = 0; pageIndex <= pageCount; pageIndex++) {
                if (pageIndex >= pageCount) {
                    if (!isScrapBook) {
                        stickerSize = getResources().getInteger(R.integer.default_ssize_value);
                        if (index != 1) {
                            setSpacing(getResources().getInteger(R.integer.default_space_value));
                            applyZoomMatrix(pageMatrix, stickerSize);
                        } else if (photoBitmaps.length == 1){
                            applyZoomMatrix(pageMatrix, stickerSize);
                        }
                    }
                    return;
                }
                // The array length comes from the first layout's point count, while only the first
                // index entries are filled, one per photo.
                PhotoCell[] pageCells = new PhotoCell[size];
                for (int photoIndex = 0; photoIndex < index; photoIndex++) {
                    // look up a mask for this photo in the layout
                    boolean has = false;
                    int maskStyle = 0;
                    List<MaskItem> maskStyles = layout.layouts.get(pageIndex).masks;
                    // When several mask items name the same photo, the last one wins. A resource
                    // id that is not in maskRes gives a cell with no mask.
                    if (maskStyles != null && !layout.layouts.get(pageIndex).masks.isEmpty()) {
                        for (int i = 0; i < maskStyles.size(); i++) {
                            MaskItem styleItem = maskStyles.get(i);
                            if (photoIndex == styleItem.photoIndex) {
                                has = true;
                                maskStyle = styleItem.resId;
                            }
                        }
                    }
                    if (has) {
                        // Masks are cached by their position in maskRes, so a mask bitmap is only
                        // decoded the first time any page uses it.
                        int k = indexOfMask(maskStyle);
                        Bitmap mask = null;
                        if (k >= 0) {
                            if (maskBitmaps == null){
                                maskBitmaps = new Bitmap[maskRes.length];
                            }
                            if (maskBitmaps[k] == null) {
                                maskBitmaps[k] = createMaskBitmap(maskStyle);
                            }
                            mask = maskBitmaps[k];
                        }
                        pageCells[photoIndex] = new PhotoCell(layout.layouts.get(pageIndex).points.get(photoIndex), photoBitmaps[photoIndex],
                                null, offsetX, offsetY, mask, isScrapBook, photoIndex, false, deleteIcon, resizeIcon, this.cellSize);
                        if (isScrapBook) {
                            pageCells[photoIndex].setBorder(borderDrawable);
                        }
                    } else {
                        pageCells[photoIndex] = new PhotoCell(layout.layouts.get(pageIndex).points.get(photoIndex), photoBitmaps[photoIndex],
                                layout.layouts.get(pageIndex).getIndexes(photoIndex), offsetX, offsetY, isScrapBook, photoIndex, false, deleteIcon, resizeIcon, this.cellSize);
                        if (isScrapBook) {
                            pageCells[photoIndex].setBorder(borderDrawable);
                        }
                    }
                }
                // The page's lowest cell score is stored at the page's index. setSpacing scales
                // the spacing by it, so scores must stay in step with pages.
                float minScore = getMinScore(pageCells);
                scores.add(Float.valueOf(minScore));
                PhotoPage page = new PhotoPage(pageCells);
                page.setOrder(layout.layouts.get(pageIndex).getOrder());
                pages.add(page);
            }
        }

        private int indexOfMask(int styleIndex) {
            int index = -1;
            for (int i = 0; i < maskRes.length; i++) {
                if (styleIndex == maskRes[i]) {
                    index = i;
                    break;
                }
            }
            return index;
        }

        /** Blurs a scaled-down copy of the background */
        public void applyBlur(final int radius, boolean strips) {
            // The background copy is downscaled to a third and blurred with the blurRadius field.
            // The radius argument only decides whether the final step runs, which refits srcRect,
            // redraws and sets normal blur mode.
            Bitmap background = copyBackground();
            Bitmap bitmap = scaleBitmapDown(background);
            if (bitmap != null) {
                editMode = EditMode.BLUR;
                this.blurredBitmap = NativeBlur.blur(bitmap, blurRadius, true);
                if (strips){
                    blurMode = BLUR_MODE_STRIPS;
                    if (!isScrapBook){
                        // A strip request pushes the size slider to its maximum, and that slider's
                        // listener then changes zoom and stickerSize.
                        sizeSeekBar.setProgress(sizeSeekBar.getMax());
                    }
                }
                if (this.blurredBitmap != null && !this.blurredBitmap.isRecycled() && radius != 0) {
                    if (this.blurredBitmap != null){
                        fitBitmapRect(this.blurredBitmap.getWidth(), this.blurredBitmap.getHeight());
                    }
                    postInvalidate();
                    blurMode = BLUR_MODE_NORMAL;
                }
                refreshPanels();
            }else {
                showToast(getString(R.string.strloadFail));
            }
        }

        /** Uses a scaled-down, unblurred copy of the background */
        public void applyBlurWithoutRadius(boolean strips) {
            // Used when the blur radius is 0: the background is only scaled down, and that copy is
            // shown as a normal blur background.
            Bitmap background = copyBackground();
            blurredBitmap = scaleBitmapDown(background);
            if (blurredBitmap != null){
                if (strips){
                    blurMode = BLUR_MODE_STRIPS;
                    if (!isScrapBook){
                        sizeSeekBar.setProgress(sizeSeekBar.getMax());
                    }
                }
                if (blurredBitmap != null && !blurredBitmap.isRecycled()){
                    if (blurredBitmap != null){
                        fitBitmapRect(blurredBitmap.getWidth(), blurredBitmap.getHeight());
                    }
                    postInvalidate();
                    blurMode = BLUR_MODE_NORMAL;
                }
                refreshPanels();
            } else {
                showToast(getString(R.string.strloadFail));

            }
        }

        /** Pick the centered source rectangle of the background that matches the frame ratio */
        private void fitBitmapRect(float boundsWidth, float boundsHeight) {
            // Picks the largest centered area of the blurred bitmap that has the frame ratio. For
            // a 360x640 bitmap at 1:1, the height 360 is less than 640, so srcRect becomes (0,
            // 140, 360, 500).
            float srcWidth, srcHeight;
            if (ratioHeight * boundsWidth / ratioWidth < boundsHeight) {
                srcHeight = ratioHeight * boundsWidth / ratioWidth;
                srcWidth = boundsWidth;
            } else {
                srcWidth = ratioWidth * boundsHeight / ratioHeight;
                srcHeight = boundsHeight;
            }
            int left = (int) (boundsWidth - srcWidth) / 2;
            int top = (int) (boundsHeight - srcHeight) / 2;
            srcRect.set(left, top, (int) srcWidth + left, (int) srcHeight + top);
        }
        /**
         * Scrapbook selection: picks the topmost photo under the point and moves it to the top.
         * @param x touch x
         * @param y touch y
         * @param up unused
         */
        private void selectTopmostAt(float x, float y, boolean up) {
            // Cells are searched from the end, which is the last drawn and so the topmost. A hit
            // sets selectedIndex, and a miss leaves it unchanged.
            PhotoCell[] cells = pages.get(currentPage).photos;
            int len = cells.length;
            boolean handled = false;
            for (int i = len - 1; i >= 0; i--) {
                if (cells[i].containsPoint(x, y)) {
                    selectedIndex = i;
                    handled = true;
                    break;
                }
            }
            // Tapping the photo that was already selected when the touch began, or tapping empty
            // space, deselects.
            if (pressedIndex == selectedIndex || !handled) {
                clearSelection();
            } else {
                if (selectedIndex >= 0 && selectedIndex < len) {
                    PhotoCell cell = cells[selectedIndex];
                    Bitmap bitmap = photoBitmaps[selectedIndex];
                    PhotoInfo location = photoInfos[selectedIndex];
                    // The selected entry moves to the end and the entries after it shift down by
                    // one, in the cells and both photo arrays. With 4 photos and index 1 selected,
                    // the order becomes 0, 2, 3, 1, so the photo is drawn on top.
                    for (int i = 0; i < len; i++) {
                        if (i >= selectedIndex) {
                            if (i < len - 1) {
                                cells[i] = cells[i + 1];
                                photoBitmaps[i] = photoBitmaps[i + 1];
                                photoInfos[i] = photoInfos[i + 1];
                            } else {
                                cells[i] = cell;
                                photoBitmaps[i] = bitmap;
                                photoInfos[i] = location;
                            }
                        }
                    }
                    // After the move the selected photo is the last entry, so the index follows
                    // it.
                    selectedIndex = len - 1;
                    if (pages.get(0).photos.length > 0) {
                        editMode = EditMode.TOOLS;
                        updateToolsPanel();
                        if (selectedSticker != null) {
                            selectedSticker.setInEdit(false);
                        }
                    }
                }
            }
            // The cell's current x scale is copied into scale so that the pinch handler starts
            // from the selected photo's size.
            if (selectedIndex >= 0){
                pages.get(currentPage).photos[selectedIndex].getMatrixValues(matrixValues);
                scale = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Collage selection: selects the photo under the point, or finishes a pending swap.
         * @param x touch x
         * @param y touch y
         * @param up unused
         */
        private void selectAt(float x, float y, boolean up) {
            // prevIndex remembers the earlier selection so that a pending swap can pair it with
            // the photo tapped now.
            int prevIndex = selectedIndex;

            // Every cell is tested without breaking out of the loop, so when hit areas overlap the
            // highest index wins.
            for (int i = 0; i < pages.get(currentPage).photos.length; i++) {
                if (pages.get(currentPage).photos[i].hitArea.contains((int) x, (int) y)) {
                    selectedIndex = i;
                }
            }
            if (swapPending) {
                // The swap needs two different valid photos. If the tap missed or hit the same
                // photo, swapPending stays set and the next tap tries again.
                if (prevIndex != selectedIndex && prevIndex > -1 && selectedIndex > -1) {
                    swapPhotos(selectedIndex, prevIndex);
                    swapPending = false;
                }
            } else if (this.pressedIndex == selectedIndex) {
                clearSelection();
            } else {
                if (pages.get(0).photos.length > 0) {
                    editMode = EditMode.TOOLS;
                    updateToolsPanel();
                    if (selectedSticker != null) {
                        selectedSticker.setInEdit(false);
                    }
                }
            }
            if (selectedIndex >= 0){
                pages.get(currentPage).photos[selectedIndex].getMatrixValues(matrixValues);
                scale = matrixValues[Matrix.MSCALE_X];
            }
            postInvalidate();
        }

        /**
         * Swap photo given by photoIndex1 with photo2 for all pages
         * @param photoIndex1 index of the 1st photo to swap
         * @param photoIndex2 index of the 2nd photo to swap
         */
        private void swapPhotos(int photoIndex1, int photoIndex2) {
            // Bitmaps are read from page 0 and written to the same indices on every page, so all
            // styles show the same photo order.
            Bitmap bitmap1 = pages.get(0).photos[photoIndex1].getBitmap();
            Bitmap bitmap2 = pages.get(0).photos[photoIndex2].getBitmap();

            for (int i = 0; i < pages.size(); i++) {
                pages.get(i).photos[photoIndex1].setBitmap(bitmap2, false);
                pages.get(i).photos[photoIndex2].setBitmap(bitmap1, false);
            }
            // The source arrays are swapped too, because the crop and filter dialogs read
            // photoBitmaps at selectedIndex.
            Bitmap tempBitmap = photoBitmaps[photoIndex1];
            photoBitmaps[photoIndex1] = photoBitmaps[photoIndex2];
            photoBitmaps[photoIndex2] = tempBitmap;
            PhotoInfo tempLocation = photoInfos[photoIndex1];
            photoInfos[photoIndex1] = photoInfos[photoIndex2];
            photoInfos[photoIndex2] = tempLocation;
            // Scores are per page and follow the cells, which keep their places.
            for (int i = 0; i < pages.size(); i++) {
                scores.set(i, getMinScore(pages.get(i).photos));
            }
            clearSelection();
        }

        /**
         * Remove the photo with the given index and rebuild the layout pages
         * @param photoIndex photo to remove
         * @param gridWidth available grid width
         * @param gridHeight available grid height
         */
        private void removePhoto(int photoIndex, int gridWidth, int gridHeight) {
            // page 0 is kept so that the scrapbook positions can be copied across. The page 0
            // cells also supply the bitmaps, so crops and filters survive the rebuild.
            PhotoCell[] tempCells = pages.get(0).photos;
            if (photoIndex >= 0 && photoIndex < pages.get(0).photos.length) {
                int photoCount = pages.get(0).photos.length - 1;
                Bitmap[] tempPhotoBitmaps = new Bitmap[photoCount];
                Bitmap[] tempPhotos = new Bitmap[photoCount];
                // The loop copies every photo except photoIndex into the shorter arrays. With 4
                // photos and index 1 removed, entries 0, 2 and 3 land at 0, 1 and 2.
                for (int i = 0, j = 0; i <= photoCount + 1; i++) {
                    if (i >= photoCount + 1) {
                        break;
                    }
                    if (i != photoIndex) {
                        tempPhotoBitmaps[j] = pages.get(0).photos[i].getBitmap();
                        tempPhotos[j] = photoBitmaps[i];
                        j++;
                    }
                }
                // The removed photo's source and cell bitmaps are recycled, since neither new
                // array keeps them.
                photoBitmaps[photoIndex].recycle();
                Bitmap recycledBitmap = pages.get(0).photos[photoIndex].getBitmap();
                recycledBitmap.recycle();
                pages.clear();
                scores.clear();
                // The new layout is built for the reduced count at the grid width, and each of its
                // pages becomes a new PhotoPage.
                MaskLayoutBase layout = MaskLayoutBase.create(photoCount, gridWidth, gridWidth, isScrapBook);
                int maxMasks = layout.layouts.get(0).points.size();
                photoBitmaps = tempPhotos;
                int size = layout.layouts.size();
                for (int i = 0; i <= size; i++) {

                    // The extra step after the last page resets to the first style and loads the
                    // style list for the new count. A collage is then re-fitted to the current
                    // ratio and the selection is cleared.
                    if (i == size) {
                        currentPage = 0;
                        currentTool = photoCount - 1;
                        setupStyleList(MaskLayoutBase.styles[currentTool]);
                        if (!isScrapBook) {
                            rebuildLayout(gridWidth, gridHeight);
                        }
                        clearSelection();
                        int max = pages.get(0).photos.length;
                        for (int j = 0; j <= max; j++) {
                            if (j >= max) {
                                invalidate();
                                // reset spacing and zoom when a single photo remains
                                if (photoCount == 1) {
                                    setSpacing(0.0f);
                                    if (zoom == 1 && !isScrapBook) {
                                        stickerSize = getResources().getInteger(R.integer.default_ssize_value);
                                        applyZoomMatrix(pageMatrix, stickerSize);
                                    }
                                }
                                break;
                            }
                        }
                        return;
                    }
                    PhotoCell[] newCells = new PhotoCell[maxMasks];
                    for (int j = 0; j < photoCount; j++) {
                        boolean has = false;
                        int maskStyle = 0;
                        List<MaskItem> maskStyles = layout.layouts.get(i).masks;
                        if (maskStyles != null && !layout.layouts.get(i).masks.isEmpty()) {
                            for (int k = 0; k < maskStyles.size(); k++) {
                                MaskItem styleItem = maskStyles.get(k);
                                if (j == styleItem.photoIndex) {
                                    maskStyle = styleItem.resId;
                                    has = true;
                                }
                            }
                        }
                        if (has) {
                            int k = indexOfMask(maskStyle);
                            Bitmap mask = null;
                            if (k >= 0) {
                                if (maskBitmaps == null){
                                    maskBitmaps = new Bitmap[maskRes.length];
                                }
                                if (maskBitmaps[k] == null) {
                                    maskBitmaps[k] = createMaskBitmap(maskStyle);
                                }
                                mask = maskBitmaps[k];
                            }
                            newCells[j] = new PhotoCell(layout.layouts.get(i).points.get(j), tempPhotoBitmaps[j], null, offsetX, offsetY, mask
                                    ,isScrapBook, j, true, deleteIcon, resizeIcon, this.cellSize);
                            if (isScrapBook) {
                                newCells[j].setBorder(borderDrawable);
                            }
                        } else {
                            newCells[j] = new PhotoCell(layout.layouts.get(i).points.get(j), tempPhotoBitmaps[j], layout.layouts.get(i).getIndexes(j), offsetX, offsetY
                                , isScrapBook, j, true, deleteIcon, resizeIcon, this.cellSize);
                            if (isScrapBook) {
                                newCells[j].setBorder(borderDrawable);
                            }
                        }
                    }
                    if (isScrapBook) {
                        // keep the positions of the remaining scrapbook photos
                        int max = tempCells.length;
                        // The scrapbook rectangles are copied across the gap. Removing index 1 of
                        // 4 copies old positions 0, 2 and 3 into new cells 0, 1 and 2.
                        for (int j = 0; j < max; j++) {
                            if (j < photoIndex) {
                                newCells[j].origRect.set(tempCells[j].origRect);
                            }
                            if (j > photoIndex) {
                                newCells[j - 1].origRect.set(tempCells[j].origRect);
                            }
                        }
                    }
                    PhotoPage page = new PhotoPage(newCells);
                    page.setOrder(layout.layouts.get(i).getOrder());
                    pages.add(page);
                    scores.add(getMinScore(newCells));
                }
            }
        }

        /** Render the collage with its stickers to a PNG file and return its path, or "" on failure */
        private String saveRenderedImage(int gridWidth, int gridHeight) {
            // The output keeps the on-screen frame's proportions and is scaled up by a
            // whole-number factor towards the target quality size.
            int imageQualityResize = BitmapUtils.calculateSampleSize(CollageActivity.this, 1500.0F);
            float gridWidthF = gridWidth;

            // Both dimensions use the grid width, because the layouts are computed on a square of
            // that width. At a 16:9 ratio and a width of 1080 the frame is 1080x607.
            int width = (int) (fitWidth * gridWidthF);
            int height = (int) (fitHeight * gridWidthF);

            // whole-number upscale factor towards the target size
            // (at least 1: a frame already larger than the target keeps its size)
            int scale = Math.max(1, imageQualityResize / Math.max(width, height));
            // Because the division is an integer one, a target of 1500 with a 1080 frame gives a
            // factor of 1, while a 720 frame gives 2 and a 1440 px output.
            int outWidth = width * scale;
            int outHeight = height * scale;
            // These checks only catch a zero or negative size.
            if (outWidth <= 0){
                outWidth = width;
            }
            if (outHeight <= 0){
                outHeight = height;
            }

            Bitmap renderedBitmap = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(renderedBitmap);
            PhotoPage page = pages.get(currentPage);
            Matrix canvasMatrix = new Matrix();
            canvasMatrix.reset();
            canvasMatrix.preScale(scale, scale);
            canvas.setMatrix(canvasMatrix);

            // draw background
            if (blurMode == BLUR_MODE_NONE) {
                // Coordinates here are in frame units, because the canvas matrix already applies
                // the whole-number scale.
                canvas.drawRect(0, 0, width, height, backgroundPaint);
            }
            // draw blur bg
            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                if (blurMode == BLUR_MODE_NORMAL || blurMode == BLUR_MODE_STRIPS) {
                    if (blurMode == BLUR_MODE_STRIPS) {
                        // The strip insets use integer division. For a 1080x1080 frame the step is
                        // 1080 / 4 / 5 = 54 on each axis, so the strips are inset by 54, 108, 162
                        // and 216.
                        int stripWidth = width / 4;
                        float stripXIncrement = stripWidth / (stripCount + 1);
                        float stripYIncrement = height / 4 / (stripCount + 1);
                        for (int i = 0; i < stripCount; i++) {
                            RectF stripRect = strips[i];
                            float step = i + 1;
                            stripRect.set(step * stripXIncrement, step * stripYIncrement,
                                    width - step * stripXIncrement, height - step * stripYIncrement);
                        }
                    }
                    RectF drawRect = new RectF(0, 0, width, height);
                    if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                        canvas.drawBitmap(blurredBitmap, srcRect, drawRect, blurPaint);
                    }
                    if (blurMode == BLUR_MODE_STRIPS) {
                        for (int i = 0; i < stripCount; i++) {
                            if (blurredBitmap != null && !blurredBitmap.isRecycled()) {
                                canvas.drawBitmap(blurredBitmap, srcRect, strips[i], blurPaint);
                            }
                        }
                    }
                }
            }

            // translate and zoom photos
            canvasMatrix.postScale(zoom, zoom, outWidth / 2, outHeight / 2);
            // The cells are positioned with the screen offsets, so translating by their negatives
            // moves the frame to the bitmap's origin. The zoom is applied around the output
            // center, as applyZoomMatrix does on screen.
            canvasMatrix.preTranslate(-offsetX, -offsetY);
            canvas.setMatrix(canvasMatrix);
            // The cells draw into this layer with the returned count, just as in onDraw, and
            // restoreToCount closes it after the stickers have been drawn.
            int pre = canvas.saveLayer(-gridWidth / zoom, -gridHeight / zoom, offsetX + gridWidthF / zoom, offsetY + gridHeight / zoom, null, layerFlags);
            // draw photos
            for (int i = 0; i < page.photos.length; i++) {
                boolean drawRedBorder = i == page.getSelectedIndex();
                if (isScrapBook) {
                    page.photos[i].draw(canvas, outWidth, outHeight, false);
                } else {
                    page.photos[i].draw(canvas, outWidth, outHeight, pre, drawRedBorder);
                }
            }
            //draw sticker
            if(stickerLayer != null && stickerLayer.getChildCount() != 0) {
                // Stickers are separate views, so the screen-sized canvasLayout is drawn into a
                // bitmap and drawn over the photos with the current matrix.
                Bitmap canvasBM = Bitmap.createBitmap(canvasLayout.getWidth(), canvasLayout.getHeight(), Bitmap.Config.ARGB_8888);
                canvasLayout.draw(new Canvas(canvasBM));

                if (!canvasBM.isRecycled()) {
                    canvas.drawBitmap(canvasBM, 0, 0, null);
                }
            }
            canvas.restoreToCount(pre);
            // save output
            String savePath = Environment.getExternalStorageDirectory() + AppConstants.FOLDER_PATH + "/" +
                    AppConstants.FOLDER_NAME + System.currentTimeMillis() + ".png";
            // The name contains the current time in milliseconds, so each save writes a new file
            // in the app's folder on external storage.
            File file = new File(savePath);
            // try-with-resources closes the stream. An IOException is logged and turned into the
            // empty path that saveCollage checks for.
            try (FileOutputStream os = new FileOutputStream(file)) {
                renderedBitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.flush();
                return savePath;
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                return "";
            } finally {
                // The large bitmap is recycled on both success and failure, once compress has
                // written it out.
                renderedBitmap.recycle();
            }
        }
        /** Handles selecting, moving, and for scrapbook photos rotating/scaling */
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Every event goes to the scale and gesture detectors first, so pinch scaling and tap
            // selection work alongside the drag handling below. Only scrapbook mode also uses
            // two-finger rotation.
            scaleDetector.onTouchEvent(event);
            gestureHelper.onTouchEvent(event);
            if (isScrapBook) rotationDetector.onTouchEvent(event);
            int action = event.getAction();
            int maskedAction = action & MotionEvent.ACTION_MASK;
            switch (maskedAction) {
                case MotionEvent.ACTION_DOWN: {
                    // The selection at touch-down is remembered so that selectAt and
                    // selectTopmostAt can tell a tap on the same photo, which deselects, from a
                    // tap on a new one.
                    pressedIndex = selectedIndex;
                    float x = event.getX(), y = event.getY();
                    touchX = x;
                    touchY = y;
                    pointerId = event.getPointerId(0);
                    // In scrapbook mode the angle from the first corner to the finger and the last
                    // point are recorded, and the handle hit tests decide whether this drag will
                    // rotate and scale or delete.
                    if (isScrapBook && selectedIndex >= 0) {
                        lastTouch.set(x, y);
                        cornerPoints = pages.get(currentPage).photos[selectedIndex].getCornerPoints();
                        if (cornerPoints != null) {
                            touchRotation = -BitmapUtils.calculateAngle(x, y, cornerPoints[0], cornerPoints[1]);
                        }
                        // check whether the rotate or delete handle was hit
                        rotateHit = pages.get(currentPage).photos[selectedIndex].isInRotateArea(x, y);
                        deleteHit = pages.get(currentPage).photos[selectedIndex].isInDeleteArea(x, y);
                    }
                    break;
                }

                case MotionEvent.ACTION_UP:
                    pointerId = 1;
                    // A delete is confirmed on release rather than on press. Both handle flags are
                    // cleared so that the next gesture starts fresh.
                    if (deleteHit) {
                        confirmDelete();
                    }
                    rotateHit = false;
                    deleteHit = false;
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Moves that start on the delete handle are ignored. Without a selection, the
                    // point under the finger is tried first, so a drag can pick up a photo.
                    if(!deleteHit){
                        int index = event.findPointerIndex(pointerId);
                        float x = event.getX(index);
                        float y = event.getY(index);
                        if (selectedIndex < 0) {
                            handleTouchScale(x, y, false);
                        }
                        if (selectedIndex >= 0) {
                            // Scrapbook resize handle: the rotation follows the change in angle,
                            // and the scale is the ratio of the finger's distances from the first
                            // corner now and at the last point.
                            if (isScrapBook && rotateHit) {
                                // rotate by the angle change around the first corner
                                cornerPoints = pages.get(currentPage).photos[selectedIndex].getCornerPoints();
                                float degreesRotate = -BitmapUtils.calculateAngle(x, y, cornerPoints[0], cornerPoints[1]);
                                pages.get(currentPage).photos[selectedIndex].rotate(touchRotation - degreesRotate);
                                touchRotation = degreesRotate;
                                // scale by the distance change from the first corner
                                float currentDistance = (float) Math.sqrt((x - cornerPoints[0]) * (x - cornerPoints[0])
                                        + (y - cornerPoints[1]) * (y - cornerPoints[1]));
                                float lastX = lastTouch.x;
                                float lastY = lastTouch.y;
                                float lastDistance = (float) Math.sqrt((lastX - cornerPoints[0]) * (lastX - cornerPoints[0])
                                        + (lastY - cornerPoints[1]) * (lastY - cornerPoints[1]));
                                // For example, a finger that moves from 100 px to 120 px away from
                                // the corner gives a factor of 1.2.
                                float factor = currentDistance / lastDistance;
                                float currentScale = pages.get(currentPage).photos[selectedIndex].getCurrentScale();
                                // At or above minScale any factor is applied. Below it only growth
                                // is allowed, so at 0.09 a factor of 0.9 is ignored while 1.1 is
                                // applied.
                                if (currentScale >= minScale || currentScale < minScale && factor > 1.0F) {
                                    pages.get(currentPage).photos[selectedIndex].scale(factor, factor);
                                    lastTouch.set(x, y);
                                }
                                invalidate();
                                return true;
                            }
                            // handle move
                            float ex = x - touchX, ey = y - touchY;
                            // The selected cell moves by the change since the previous event, and
                            // the stored point is advanced so the next move is relative to this
                            // one.
                            pages.get(currentPage).photos[selectedIndex].translate(ex, ey);
                            touchX = x;
                            touchY = y;
                            invalidate();
                        }
                    }
                    break;
                // Cancel clears the gesture state and then falls through to pointer-up handling.
                case MotionEvent.ACTION_CANCEL:
                    pointerId = 1;
                    rotateHit = false;
                    deleteHit = false;
                    //fall through
                case MotionEvent.ACTION_POINTER_UP: {
                    lastRotation = 0;
                    // The pointer index is taken from the action bits. If the finger being tracked
                    // lifted, dragging continues with index 1 when index 0 lifted and with index 0
                    // otherwise.
                    int upIndex = (action & MotionEvent.ACTION_POINTER_INDEX_MASK)
                            >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (event.getPointerId(upIndex) == pointerId) {
                        //Treat the next point as primary touch
                        int newIndex = upIndex == 0 ? 1 : 0;
                        touchX = event.getX(newIndex);
                        touchY = event.getY(newIndex);
                        pointerId = event.getPointerId(newIndex);
                    }
                    break;
                }
                default:
                    return true;
            }
            return true;
        }

        /**
         * Returns the lowest cell score of a page, starting from cell 0. setSpacing divides it by
         * 250 to scale the spacing.
         */
        public float getMinScore(PhotoCell[] photoCells) {
            float minScore = photoCells[0].getScore();
            for (int i = 0; i < photoCells.length; i++) {
                float score = photoCells[i].getScore();
                if (score < minScore) {
                    minScore = score;
                }
            }
            return minScore;
        }

        /** Applies a transform action (fill, inside, rotate, flip, zoom) to the selected photo */
        private void transformSelectedPhoto(int action) {
            // Ids 0 inside, 1 fill, 2 right, 3 left, 4 horizontal, 5 vertical, 8 zoom in and 9
            // zoom out are handled by PhotoCell.applyTransform. Nothing happens when no photo is
            // selected.
            if (selectedIndex >= 0){
                pages.get(currentPage).photos[selectedIndex].applyTransform(action);
                this.invalidate();
            }
        }

        /** Use the given bitmap as a tiled background, or plain white for -1 */
        private void setBackgroundImage(int progress, Bitmap background) {
            // A progress of -1 clears the shader and gives plain white. Any other value tiles the
            // bitmap in both directions through a REPEAT shader on backgroundPaint.
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(Color.WHITE);
            }
            if (progress == -1) {
                backgroundPaint.setShader(null);
                backgroundPaint.setColor(Color.WHITE);
            } else {
                this.backgroundImage = background;
                BitmapShader shader = new BitmapShader(backgroundImage, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
                backgroundPaint.setShader(shader);
            }
            postInvalidate();
        }

        /** Setting a new color resets the background to a simple color */
        private void setBackgroundPaintColor(int color) {
            // The shader is cleared because a set shader takes the place of the paint color.
            if (backgroundPaint == null) {
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            }
            backgroundPaint.setShader(null);
            backgroundPaint.setColor(color);
            postInvalidate();
        }

        /** Scale the layout matrix around the collage center */
        private void applyZoomMatrix(Matrix matrix, int sizeValue) {
            // The matrix is reset first, so the zoom is absolute and repeated calls do not add up.
            matrix.reset();
            zoom = computeZoom(sizeValue);
            // The focus is the frame center. With offsetX 0, fitWidth 1 and a width of 1080,
            // focusX is 540; the height also uses screenWidth, since the frame is a scaled square
            // of that width.
            float focusX = (offsetX + offsetX + screenWidth * fitWidth) / 2f;
            float focusY = (offsetY + offsetY + screenWidth * fitHeight) / 2f;
            matrix.postScale(zoom, zoom, focusX, focusY);
            invalidate();
        }

        /** Round the corners of the photo cells */
        private void setCornerRadius(float cornerRadius) {
            // The effect is only applied to the current page's cells. setCurrentPage and
            // rebuildLayout apply it again after switching or rebuilding.
            this.cornerRadius = cornerRadius;
            CornerPathEffect effect = new CornerPathEffect(cornerRadius);
            for (int i = 0; i < pages.get(currentPage).photos.length; i++) {
                pages.get(currentPage).photos[i].setCornerEffect(effect);
            }
            postInvalidate();
        }


        /** Switch to the given layout page, wrapping out-of-range values */
        private void setCurrentPage(int page) {
            // Out-of-range values wrap around: pages.size() becomes 0 and -1 becomes the last
            // page. The radius and spacing are applied again because both only touch the current
            // page.
            currentPage = page;
            if (page >= pages.size()) {
                currentPage = 0;
            }
            if (currentPage < 0) {
                currentPage = pages.size() - 1;
            }
            setCornerRadius(cornerRadius);
            setSpacing(spaceValue);
        }

        /**
         * Recompute the photo cells for the current ratio.
         * @param screenWidth available width
         * @param screenHeight available height
         */
        private void rebuildLayout(int screenWidth, int screenHeight) {
            // Recomputes every page for the current ratio without changing the photos. The layout
            // is created for the same count, so it is expected to have as many pages as pages has,
            // and the loop indexes both in parallel.
            int workingPhotoCount = pages.get(0).photos.length;
            PointF scale = computeScale();
            centerLayout();
            float width = screenWidth;
            // The layout area is the frame size in pixels. At 4:3 and a width of 1080, that is
            // 1080x810.
            MaskLayoutBase workingLayout = MaskLayoutBase.create(workingPhotoCount, (int) (scale.x * width), (int) (scale.y * width), isScrapBook);
            scores.clear();
            if (workingLayout == null){
                return;
            }
            // Each existing cell is updated in place to its new point set, so bitmaps, crops and
            // filters are kept, and the page scores are rebuilt in order.
            for (int i = 0; i < pages.size(); i++) {
                if (workingPhotoCount == 1) {
                    pages.get(i).photos[0].update(workingLayout.layouts.get(i).points.get(0), null, offsetX, offsetY
                        , isScrapBook, 0, (int) (scale.x * width), (int) (scale.y * width));
                } else {
                    for (int j = 0; j < workingPhotoCount; j++) {

                        pages.get(i).photos[j].update(workingLayout.layouts.get(i).points.get(j), null, offsetX, offsetY
                            , isScrapBook, j, (int) (scale.x * width), (int) (scale.y * width));

                    }

                }
                scores.add(Float.valueOf(getMinScore(pages.get(i).photos)));
            }
            // The radius and spacing are applied again and srcRect is refitted so that the blur
            // keeps the new frame's proportions.
            setCornerRadius(cornerRadius);
            setSpacing(spaceValue);
            if (blurredBitmap != null) {
                fitBitmapRect(blurredBitmap.getWidth(), blurredBitmap.getHeight());
            }

            postInvalidate();

        }

        /**
         * The frame is normalised so that its longer side is 1. At 16:9, fitHeight is 0.5625 and
         * fitWidth 1; at 9:16, 16/9 is over 1, so fitWidth is 0.5625 and fitHeight 1.
         */
        private PointF computeScale() {
            fitHeight = 1.0f;
            fitWidth = 1.0f;
            fitHeight = ratioHeight / ratioWidth;
            if (fitHeight > 1.0f) {
                fitWidth = 1.0f / fitHeight;
                fitHeight = 1.0f;
            }
            return new PointF(fitWidth, fitHeight);
        }

        /** Apply spacing between the photo cells */
        private void setSpacing(float matrixValue) {
            // The spacing is in proportion to the page's lowest score. A score of 500 and a slider
            // value of 10 give 500 / 250 * 10 = 20 for every cell.
            spaceValue = matrixValue;
            for (int j = 0; j < pages.get(currentPage).photos.length; j++) {
                float spacing = scores.get(currentPage).floatValue() / 250.0F * matrixValue;
                pages.get(currentPage).photos[j].applyScale(spacing, cellSize, cellSize);
            }
            postInvalidate();
        }

        /**
         * The mode is set before updateToolsPanel, so the main tabs come back, and the index is
         * then reset to -1.
         */
        void clearSelection() {

            editMode = EditMode.SELECT;
            updateToolsPanel();

            selectedIndex = -1;
            postInvalidate();
        }

        /** Radius to round drawn photo cell edges */
        float cornerRadius = 0.0f;

        @Override
        public void onDraw(Canvas canvas) {
            // Drawing order: gray fill, then background or blur inside the frame, then zoomed
            // photos, selection outline and overlay. In scrapbook mode the area outside the frame
            // is dimmed again.
            int width = getWidth();
            int height = getHeight();
            canvas.save();
            // The frame height also uses width, because the layout is a scaled square of the view
            // width.
            clipRect.set(offsetX, offsetY, offsetX + fitWidth * width, offsetY + fitHeight * width);
            canvas.drawPaint(dimPaint);
            if (blurMode == BLUR_MODE_STRIPS) {
                // Strip insets on screen come from the fixed 120 px area divided into stripCount +
                // 1 steps. With 4 strips they are 24, 48, 72 and 96 px.
                float compStripWidth = stripWidth / (stripCount + 1);
                float compStripHeight = stripHeight / (stripCount + 1);
                for (int i = 0; i < stripCount; i++) {
                    RectF strip = strips[i];
                    strip.set(offsetX + compStripWidth * (i + 1), offsetY + compStripHeight * (i + 1),
                            offsetX + fitWidth * width - compStripWidth * (i + 1), offsetY + fitHeight * width - compStripHeight * (i + 1));
                }
            }
            if (blurMode == BLUR_MODE_NONE) {
                canvas.drawRect(clipRect, backgroundPaint);
            }
            // The blurred bitmap fills the frame through srcRect, which fitBitmapRect keeps at the
            // frame's ratio, so the blur is cropped rather than stretched.
            if ((blurredBitmap != null && !blurredBitmap.isRecycled() && blurMode == BLUR_MODE_NORMAL) || blurMode == BLUR_MODE_STRIPS){
                dstRect.set(clipRect);
                canvas.drawBitmap(blurredBitmap, srcRect, dstRect, blurPaint);
                if (blurMode == BLUR_MODE_STRIPS) {
                    for (int i = 0; i < stripCount; i++) {
                        canvas.drawBitmap(blurredBitmap, srcRect, strips[i], blurPaint);
                    }
                }
            }
            // apply the zoom of the photos
            if (!isScrapBook){
                // Only collage photos are zoomed. setMatrix replaces the canvas matrix with
                // pageMatrix, which applyZoomMatrix scales about the frame center.
                canvas.setMatrix(pageMatrix);
            }
            int pre = 0;
            if (!isScrapBook){
                // The layer is enlarged by 1 / zoom so that it still covers the view once the zoom
                // has shrunk the coordinates.
                pre = canvas.saveLayer(0, 0, width / zoom, height / zoom, null, layerFlags);
            }
            // draw photos
            for (int i = 0; i < pages.get(currentPage).photos.length; i++) {
                boolean drawRedBorder = i == pages.get(currentPage).getSelectedIndex();
                if (isScrapBook) {
                    boolean selected = i == selectedIndex;
                    pages.get(currentPage).photos[i].draw(canvas, width, height, selected);
                } else {
                    pages.get(currentPage).photos[i].draw(canvas, width, height, pre, drawRedBorder);
                }
            }
            // The accent outline is only drawn for collages with more than one photo. A single
            // photo fills the frame, so there is nothing to tell apart.
            if (!isScrapBook && selectedIndex >= 0 && pages.get(0).photos.length > 1){
                canvas.drawRect(pages.get(currentPage).photos[selectedIndex].rect, selectionPaint);
            }
            // draw overlay
            if (overlayBitmap != null && !overlayBitmap.isRecycled()){
                canvas.drawBitmap(overlayBitmap, null, overlayRect, blurPaint);
            }
            // Scrapbook photos can be dragged past the frame, so the gray is painted again around
            // clipRect to cover those parts.
            if (isScrapBook) {

                canvas.restore();

                // dim the area outside the frame
                topRect.set(0, 0, canvas.getWidth(), clipRect.top);
                leftRect.set(0, clipRect.top, clipRect.left, clipRect.bottom);
                rightRect.set(clipRect.right, clipRect.top, canvas.getWidth(), clipRect.bottom);
                bottomRect.set(0, clipRect.bottom, canvas.getWidth(), canvas.getHeight());
                canvas.drawRect(topRect, dimPaint);
                canvas.drawRect(leftRect, dimPaint);
                canvas.drawRect(rightRect, dimPaint);
                canvas.drawRect(bottomRect, dimPaint);
            }
        }

        /** Shows the filter dialog for the selected photo */
        public void showFilterDialog() {
            // The preview is built from photoBitmaps, the loaded photo, so every filter starts
            // from the original rather than from an earlier filtered result.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
            builder.title(R.string.strFilter);
            builder.theme(Theme.LIGHT);
            builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
            builder.customView(R.layout.layout_filterdialog, false);
            builder.negativeText(R.string.cancel);
            builder.positiveText(R.string.ok);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    try {
                        // OK captures the filtered preview and puts it in the selected cell. Any
                        // exception is only logged, and the cell keeps its old bitmap.
                        croppedBitmap = filterView.capture();
                        pages.get(currentPage).photos[selectedIndex].setBitmap(croppedBitmap, false);
                        invalidate();
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage());
                    }

                }
            });
            // cancel dialog
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            MaterialDialog filterDialog = builder.show();
            // The dim is removed so the collage stays visible behind the dialog.
            filterDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            View view = filterDialog.getCustomView();
            if (view != null) {
                filterView = (GPUImageView) view.findViewById(R.id.imageFilter);
                // The preview is sized before the list is filled. A tapped filter is applied live
                // to filterView.
                setPreviewImage(filterView, photoBitmaps[selectedIndex], screenWidth);
                LinearLayout filterTabs = (LinearLayout) view.findViewById(R.id.tabFilter);
                filterTabs.getLayoutParams().height = toolbarHeight;

                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_filter);
                LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CollageActivity.this);
                horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                StickerAdapter stickerAdapter = new StickerAdapter(CollageActivity.this, filterRes, toolbarHeight);
                recyclerView.setLayoutManager(horizontalLayoutManager);
                recyclerView.setItemAnimator(new DefaultItemAnimator());
                recyclerView.setAdapter(stickerAdapter);
                RecyclerClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
                    @Override
                    public void onItemClick(RecyclerView recyclerView, int position, View view) {
                        applyFilter(filterView, position);
                    }
                });
            }

        }

        private void applyFilter(GPUImageView gpuimage, int tag) {
            try {
                // The tapped position is the filter tag. A null filter leaves the preview
                // unchanged, and any Throwable is printed without closing the dialog.
                GPUImageFilter filter = FilterFactory.create(CollageActivity.this, tag);
                if (filter != null){
                    gpuimage.setFilter(filter);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }

        /** Size the filter preview to the bitmap's aspect ratio */
        private void setPreviewImage(GPUImageView gpuImage, Bitmap bitmap, int maxSize) {
            int width, height;
            // A landscape photo gets 80% of the screen width. At 1080 wide, a 1200x900 bitmap
            // becomes 864x648. A portrait photo gets maxSize as its height, so a 900x1200 bitmap
            // at 1080 becomes 810x1080.
            if (bitmap.getWidth() >= bitmap.getHeight()) {
                width = AppConfig.screenWidth * 8 / 10;
                height = AppConfig.screenWidth * 8 / 10 * bitmap.getHeight() / bitmap.getWidth();
            } else {
                height = maxSize;
                width = bitmap.getWidth() * maxSize / bitmap.getHeight();
            }
            Bitmap bmp = Bitmap.createScaledBitmap(bitmap, width, height, true);
            gpuImage.getLayoutParams().width = width;
            gpuImage.getLayoutParams().height = height;
            gpuImage.setImage(bmp);
        }

        private Bitmap createMaskBitmap(int resId) {
            // The drawable is decoded and only its alpha channel is kept, which is all a mask
            // needs.
            return toAlpha8(BitmapFactory.decodeResource(getResources(), resId));
        }

        private Bitmap toAlpha8(Bitmap bitmap) {
            // Drawing into an ALPHA_8 bitmap keeps only alpha values. The decoded source is
            // recycled after that.
            Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ALPHA_8);
            Canvas canvas = new Canvas(result);
            // copy the alpha channel
            canvas.drawBitmap(bitmap, 0, 0, null);
            bitmap.recycle();
            return result;
        }
    }

    public class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            // Logging only. Selection happens on tap-up, so it responds without waiting for
            // double-tap detection.
            Log.d("Gestures", "onSingleTapConfirmed: ");
            return true;
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            Log.d("Gestures", "onSingleTapUp: ");
            // A tap on the delete handle is left to the up handler in onTouchEvent, so it is not
            // also treated as a selection tap.
            if (!collageView.deleteHit)
                collageView.handleTouchScale(e.getX(), e.getY(), true);
            return true;
        }

    }

    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {

            // The factor is relative to the previous scale event, and it is clamped to 0.1 to 5 to
            // limit how far one step can jump.
            if (selectedIndex < 0) return true;
            collageView.scale = detector.getScaleFactor();
            detector.isInProgress();
            collageView.scale = Math.max(0.1f, Math.min(collageView.scale, 5f));
            collageView.currentCell = collageView.pages.get(collageView.currentPage).photos[selectedIndex];
            // A scrapbook cell scales about its own origin, while a collage cell scales about the
            // center of its rectangle.
            if(isScrapBook) {
                collageView.currentCell.scale(collageView.scale, collageView.scale);

            }else {
                collageView.currentCell.scale(collageView.scale, collageView.scale, collageView.currentCell.rect.centerX(),
                        collageView.currentCell.rect.centerY());
            }

            collageView.invalidate();
            collageView.requestLayout();
            return true;
        }


    }

    /**
     * Handle confirmation of photo delete from user
     */
    private void confirmDelete() {
        // The last remaining photo cannot be deleted. Otherwise, after confirmation, the photo at
        // selectedIndex is removed and all pages are rebuilt.
        if (collageView.pages.get(0).photos.length == 1) {
            showToast(getString(R.string.strCanNotDel));
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
            builder.title(R.string.strDeleteShape);
            builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
            builder.positiveText(R.string.ok);
            builder.negativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Sizes are passed to removePhoto as the available grid, and the layout uses
                    // only the width.
                    collageView.removePhoto(selectedIndex, screenWidth, screenHeight);
                    dialog.dismiss();
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    dialog.dismiss();
                }
            });
            builder.show();
        }
    }

    /**
     * Shows the crop dialog for the selected photo
     */
    private void showCropDialog(){
        // The crop view is loaded with the photo from photoBitmaps, so every crop starts from the
        // loaded photo rather than from an earlier cropped version.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
        builder.title(R.string.strCrop);
        builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_cropview, false);
        builder.negativeText(R.string.cancel);
        builder.positiveText(R.string.ok);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                croppedBitmap = cropView.getCroppedBitmap();
                // OK swaps the selected cell's bitmap for the crop and passes isScrapBook as
                // setBitmap's flag.
                collageView.pages.get(collageView.currentPage).photos[selectedIndex].setBitmap(croppedBitmap, isScrapBook);
                collageView.invalidate();
            }
        });
        MaterialDialog cropDialog = builder.show();
        View view = cropDialog.getCustomView();
        if (view != null){
            cropView = (CropperImageView) view.findViewById(R.id.cropImageView);
            // The view is looked up after show, because getCustomView returns the view the builder
            // inflated.
            cropView.setImageBitmap(photoBitmaps[selectedIndex]);
        }
    }

    /**
     * Shows the emoticon dialog
     */
    private void showIconDialog(){
        // The dialog is only shown if it is not already open, so a reselected tab does not show it
        // twice.
        if (!iconDialog.isShowing()){
            iconDialog.show();
        }
    }

    private void showPatternDialog(){
        // The pattern list is empty when no groups are available. In that case a message is shown
        // instead of an empty dialog.
        if (patternList.size() > 0){
            patternDialog.show();
        } else {
            showToast("Please connect internet to load more Pattern!");
        }
    }

    private void showTextDialog(){
        // The listener is registered on the reusable dialog so that the soft keyboard opens for
        // textInput when it is shown.
        textDialog.show();
        textDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(textInput, InputMethodManager.SHOW_IMPLICIT);
            }
        });
    }

    private void applyRatio(int position){
        // Positions follow ratioLabels. Any other position returns without rebuilding, so the
        // layout only changes for a valid ratio.
        switch (position) {
            case 0:
                ratioWidth = 1.0f;
                ratioHeight = 1.0f;
                break;
            case 1:
                ratioWidth = 2.0f;
                ratioHeight = 1.0f;
                break;
            case 2:
                ratioWidth = 1.0f;
                ratioHeight = 2.0f;
                break;
            case 3:
                ratioWidth = 3.0f;
                ratioHeight = 2.0f;
                break;
            case 4:
                ratioWidth = 2.0f;
                ratioHeight = 3.0f;
                break;
            case 5:
                ratioWidth = 4.0f;
                ratioHeight = 3.0f;
                break;
            case 6:
                ratioWidth = 3.0f;
                ratioHeight = 4.0f;
                break;
            case 7:
                ratioWidth = 4.0f;
                ratioHeight = 5.0f;
                break;
            case 8:
                ratioWidth = 5.0f;
                ratioHeight = 7.0f;
                break;
            case 9:
                ratioWidth = 16.0f;
                ratioHeight = 9.0f;
                break;
            case 10:
                ratioWidth = 9.0f;
                ratioHeight = 16.0f;
                break;
            default:
                return;
        }
        // The layout is rebuilt with the new ratio, which also centers the frame and refits the
        // blur source rectangle.
        collageView.rebuildLayout(screenWidth, screenHeight);
    }

    /** Sets up the list of layout styles; picking one switches the collage page */
    private void setupStyleList(int[] styleIndexArray) {
        // A new adapter replaces the old one each call, so removePhoto can switch to the list of
        // styles for the new count.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_style);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(this);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        StickerAdapter stickerAdapter = new StickerAdapter(this, styleIndexArray, toolbarHeight);
        recyclerView.setLayoutManager(horizontalLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(stickerAdapter);
        RecyclerClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView recyclerView, int position, View view) {
                // A style's list position is also its page index, and setCurrentPage wraps values
                // that are out of range.
                currentTool = position;
                collageView.setCurrentPage(currentTool);
            }
        });
    }
    // pattern dialog
    private void setupPatternDialog(){
        // The dialog is built once. The grid and the tabs are only set up when there are pattern
        // groups, and the first group's patterns are shown at first.
        patternList = StickerResources.getTabIcons();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
        builder.title(R.string.strTitlePatternDialog);
        builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorMain));
        builder.customView(R.layout.layout_emoticon, false);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        patternDialog = builder.build();
        // patternIds starts at the first group and is replaced on every tab switch, because the
        // grid click handler indexes it.
        if (patternList.size() > 0){
            patternIds =  patternList.get(0).getIds();

            View view = patternDialog.getCustomView();
            if (view != null){
                GridView gridView = (GridView) view.findViewById(R.id.gridPageFragment);
                // Four columns share the width minus five 2 dp gaps. At 1080 px and density 3 that
                // is (1080 - 30) / 4 = 262 px per column.
                int sizeImage = (AppConfig.screenWidth - 5 * dpToPx(2.0F)) / 4;
                gridView.setNumColumns(4);
                gridView.setColumnWidth(sizeImage);

                final TabLayout tabsEmoticon = (TabLayout) view.findViewById(R.id.tabsEmoticon );
                tabsEmoticon.setTabMode(TabLayout.MODE_FIXED);
                tabsEmoticon.getLayoutParams().height = toolbarHeight;
                final ProgressImageAdapter adapter = new ProgressImageAdapter(this, patternIds, sizeImage);
                gridView.setAdapter(adapter);

                for (int i = 0; i < patternList.size(); i++){
                    TabLayout.Tab textTab = tabsEmoticon.newTab();
                    ImageView img = new ImageView(this);
                    img.setImageResource(patternList.get(i).getIconRes());
                    textTab.setCustomView(img);
                    tabsEmoticon.addTab(textTab);
                }

                tabsEmoticon.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        int pos = tab.getPosition();
                        // The selected tab's ids replace the grid images and patternIds, so later
                        // taps resolve against the group being shown.
                        patternIds = patternList.get(pos).getIds();
                        adapter.setImages(patternIds);
                        adapter.notifyDataSetChanged();
                        gridView.setAdapter(adapter);
                    }
                });

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        // A raw pattern resource is copied to a file and then decoded from that
                        // file as the tiled background.
                        String patternPath = copyRawResourceToFile(patternIds[i]);
                        applyPatternFile(patternPath);
                        patternDialog.dismiss();
                    }
                });
            }
        }
    }

    /**
     * Copy a raw resource to a temporary file in the app data folder.
     * @param resourceId raw resource
     * @return path of the copy
     */
    private String copyRawResourceToFile(int resourceId) {
        // Copies a raw resource to a single fixed file in the app data directory. Each copy
        // overwrites the file from the previous one.
        Resources resources = getResources();
        InputStream in = null;
        OutputStream out = null;
        String patternFilePath  = "";
        try {
            in = resources.openRawResource(resourceId);
            // The name never changes, so only one temporary pattern file exists at a time.
            patternFilePath = getApplicationInfo().dataDir
                    + "/" + "temp" + ".png" ;
            out = new FileOutputStream(patternFilePath);
            byte[] buff = new byte[1024];
            int read;
            while ((read = in.read(buff)) != -1) {
                out.write(buff, 0, read);
            }
            in.close();
            out.flush();
            out.close();
            return patternFilePath;
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
            // On failure the path is still returned. It is empty if opening the resource failed,
            // because the path is only set after the resource has been opened.
            return patternFilePath;
        }
    }

    /** Sets up the dialog that allows us to write and style text
     * on top of the background picture*/
    private void setupTextDialog(){

        // The dialog is built once and reused. OK renders the typed text into a sticker, and the
        // font tabs and preset list are filled in afterwards.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
        builder.title(R.string.strTextDialog);
        builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_text, false);
        builder.positiveText(R.string.ok);
        builder.negativeText(R.string.cancel);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                addTextSticker();
                textDialog.dismiss();
            }
        });
        // cancel dialog
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        textDialog = builder.build();
        // The default font for the preset items and the input. Selecting a font tab replaces it.
        typeface = Typeface.createFromAsset(getAssets(), "font/UVNBaiSau.TTF");
        View view = textDialog.getCustomView();
        if (view != null){
            fontTabs = (TabLayout) view.findViewById(R.id.tabsStyle);
            textInput = (EditText) view.findViewById(R.id.edtMain);
            textListLayout = (LinearLayout) view.findViewById(R.id.llListText);
            LineColorPicker colorPicker = (LineColorPicker) view.findViewById(R.id.lineColorPick);
            colorPicker.setColors(colorPalette);
            colorPicker.setSelectedColor(colorPalette[0]);
            colorPicker.setOnColorChangedListener(new OnColorChangedListener() {
                @Override
                public void onColorChanged(int selectedColor) {
                    Log.d(TAG, "Selected color " + Integer.toHexString(selectedColor));
                    textColor = selectedColor;
                    textInput.setTextColor(textColor);
                    textInput.setHintTextColor(textColor);
                }
            });
            SeekBar sbTextSize = (SeekBar) view.findViewById(R.id.sbTextSize);
            // The slider starts at the input's current text size in pixels, and moving it sets the
            // size in pixels, so the two units match.
            sbTextSize.setProgress((int)textInput.getTextSize());
            sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progressValue, boolean fromUser) {
                    textInput.setTextSize (TypedValue.COMPLEX_UNIT_PX, progressValue);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }

            });
        }
        // Both steps below need the views found above: fontTabs, textListLayout, textInput and
        // typeface.
        setupFontTabs();
        setupTextList();
    }

    // list of preset texts
    private void setupTextList() {
        // Adds one row per preset text. Tapping a row highlights it and copies its text into the
        // input.
        final String[] texts = getCurrentTimeTexts();
        for (int i = 0; i < texts.length; i++) {
            View rootView = View.inflate(this, R.layout.item_text, null);
            final ImageView imgBg = (ImageView) rootView.findViewById(R.id.imgBg);
            // The item background is two thirds of the toolbar height, for example 100 px with a
            // 150 px toolbar.
            int width = toolbarHeight * 2/3;
            imgBg.getLayoutParams().height = width;
            final int index = i;
            TextView textView = (TextView) rootView.findViewById(R.id.txtNumber);
            textView.setText(texts[i]);
            textView.setTypeface(typeface);
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The first tap just records the view. A tap on the row that is already
                    // highlighted does nothing. Otherwise the old row loses its highlight and the
                    // new one gets it.
                    if (selectedTextView == null){
                        selectedTextView = imgBg;
                    } else if (selectedTextView == imgBg){
                        // already selected
                        return;
                    }
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimary));
                    selectedTextView = imgBg;
                    selectedTextView.findViewById(R.id.imgBg).setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorPrimaryDark));
                    textInput.setText(texts[index]);
                    textInput.setTypeface(typeface);
                    // The cursor is moved to the end after 100 ms, once setText has been applied.
                    textInput.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textInput.setSelection(textInput.getText().length());
                        }
                    }, 100);
                }
            });
            textListLayout.addView(rootView);
        }
    }
    // setup font tabs
    private void setupFontTabs(){
        // Each font becomes a tab whose label is drawn in that font, and selecting a tab applies
        // the font to the input.
        fontTabs.getLayoutParams().height = toolbarHeight/2;
        final String[] fontNames = getResources().getStringArray(R.array.fonts_items);
        if (fontNames != null) {
            for (int i= 0; i < fontNames.length; i++){
                TabLayout.Tab tab = fontTabs.newTab();
                TextView customTab = (TextView) View.inflate(CollageActivity.this, R.layout.col_typeface, null);
                customTab.setText(getResources().getString(R.string.strFont));
                customTab.setTypeface(Typeface.createFromAsset(getAssets(), "font/" + fontNames[i]));
                tab.setCustomView(customTab);
                fontTabs.addTab(tab);
            }
        }
        fontTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (fontNames != null && fontNames.length != 0 ) {
                    // The tab position indexes fontNames, because the tabs were added in that
                    // order.
                    Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/" + fontNames[tab.getPosition()]);
                    typeface = myTypeface;
                    textInput.setTypeface(myTypeface);
                }
            }
        });

    }

    /**
     * Returns four presets: two fixed strings, the current date in the short pattern and the
     * current date in the long pattern.
     */
    private String[] getCurrentTimeTexts(){
        Date date = new Date();
        String[] texts;

        texts = new String[4];

        texts[0] = "#Sorry! I Love u";
        texts[1] = "#Happy";
        texts[2] = DateFormat.format(dateFormat, date).toString();
        texts[3] = DateFormat.format(longDateFormat, date).toString();

        return texts;
    }

    /** Render the entered text into a bitmap and add it as a sticker */
    private void addTextSticker(){
        // Empty input adds nothing. Otherwise the background and cursor are hidden while the
        // EditText draws itself into a bitmap, and they are restored afterwards.
        if (textInput.getText().toString().length() != 0){
            textInput.setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorTranparent));
            textInput.setCursorVisible(false);
            textInput.setSelectAllOnFocus(false);
            textInput.setError(null);
            textInput.setSelected(false);
            textInput.clearComposingText();
            // The bitmap is the size of the input view, so it includes the padding around the
            // text.
            Bitmap bitmap = Bitmap.createBitmap(textInput.getWidth(), textInput.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            textInput.layout(0, 0, textInput.getWidth(), textInput.getHeight());
            textInput.draw(canvas);
            // Each sticker is a full-size view in stickerLayer and becomes the sticker being
            // edited, which turns off edit mode on the previous one.
            final StickerView stickerView = new StickerView(CollageActivity.this, false);
            stickerView.setBitmap(bitmap);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT
                    , RelativeLayout.LayoutParams.MATCH_PARENT);

            stickerLayer.addView(stickerView, params);
            final StickerController controller = new StickerController(stickerView, bitmap);
            setSelectedSticker(stickerView);

            // Selecting a sticker moves edit mode to it and clears the photo selection, so only
            // one kind of item is being edited at a time.
            stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onDelete() {
                    stickerLayer.removeView(controller.view);
                }

                @Override
                public void onSelect(StickerView view) {

                    selectedSticker.setInEdit(false);
                    selectedSticker = view;
                    selectedSticker.setInEdit(true);
                    collageView.clearSelection();

                }

                @Override
                public void onReplace(StickerView view) {
                    stickerLayer.removeView(controller.view);
                    stickerLayer.addView(view, params);
                }

            });
            // The editing look is restored, so the dialog is ready for the next text.
            textInput.setBackgroundColor(ContextCompat.getColor(CollageActivity.this, R.color.colorTranparent80));
            textInput.setCursorVisible(true);
            textInput.setSelectAllOnFocus(true);
        }
    }

    /** Emoticon */
    private void setupEmoticonDialog(){
        // The dialog is built once. A horizontal list of group icons switches which group's
        // stickers fill the grid.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(CollageActivity.this);
        builder.title(R.string.strTitleEmoticonDialog);
        builder.titleColor(ContextCompat.getColor(CollageActivity.this, R.color.textColorDrawerble));
        builder.customView(R.layout.layout_emoticon_dialog, false);
        builder.negativeText(R.string.cancel);
        builder.onNegative(new MaterialDialog.SingleButtonCallback() {
            @Override
            public void onClick(MaterialDialog dialog, DialogAction which) {
                dialog.dismiss();
            }
        });
        iconDialog = builder.build();
        // The first group is the default, so a tap on the grid before any group is picked uses the
        // first group's name.
        stickerGroupName = StickerResources.getStickerGroups().get(0).getName();
        View view = iconDialog.getCustomView();
        if (view != null){
            final GridView gridView = (GridView) view.findViewById(R.id.gridPageFragment);
            int sizeImage = (AppConfig.screenWidth - 5*dpToPx(2.0F))/4;
            gridView.setNumColumns(4);
            gridView.setColumnWidth(sizeImage);

            List<PatternItem> groups = StickerResources.getStickerGroups();
            int[] ids = new int[groups.size()];
            for (int i = 0; i < groups.size(); i++) {
                ids[i] = groups.get(i).getIconRes();
            }
            LinearLayout actionBar = (LinearLayout) view.findViewById(R.id.appBarSticker);
            actionBar.getLayoutParams().height = toolbarHeight;
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recycler_sticker);
            LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(CollageActivity.this);
            horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            StickerAdapter stickerAdapter = new StickerAdapter(CollageActivity.this, ids, toolbarHeight);
            recyclerView.setLayoutManager(horizontalLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(stickerAdapter);
            // The grid starts with the first group's ids, matching the default stickerGroupName.
            final ImagePreviewAdapter adapter = new ImagePreviewAdapter(CollageActivity.this,
                    StickerResources.getStickerGroups().get(0).getIds());
            gridView.setAdapter(adapter);
            RecyclerClickHelper.attach(recyclerView).setOnItemClickListener(new RecyclerClickHelper.OnItemClickListener() {
                @Override
                public void onItemClick(RecyclerView recyclerView, int position, View view) {
                    // The group name is stored with the new ids, because the grid click builds the
                    // resource name from it.
                    adapter.setImages(StickerResources.getStickerGroups().get(position).getIds());
                    adapter.notifyDataSetChanged();
                    stickerGroupName = StickerResources.getStickerGroups().get(position).getName();
                    gridView.setAdapter(adapter);

                }
            });

            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // A tapped grid position selects a sticker within the current group, and the
                    // dialog closes after the sticker is added.
                    addStickerFromResource(stickerGroupName, i);
                    iconDialog.dismiss();
                }
            });
        }
    }

    /** Make the given sticker the one being edited */
    private void setSelectedSticker(StickerView view){
        // Only one sticker shows its edit handles at a time, so the previous one is turned off
        // first.
        if(selectedSticker != null) {
            selectedSticker.setInEdit(false);
        }
        selectedSticker = view;
        view.setInEdit(true);
    }

    /**
     * Adds a sticker view
     * @param res sticker group name
     * @param num index of sticker
     */
    public void addStickerFromResource(String res, int num){

        // The drawable name is the group name followed by num + 1, so grid position 0 loads
        // sticker 1.
        final StickerView stickerView = new StickerView(this);
        try {
            // The cast expects a bitmap drawable. Any exception while loading or scaling is only
            // logged, and no sticker is added.
            BitmapDrawable dw = (BitmapDrawable) AppConfig.loadDrawable(this, AppConstants.EMOJI_ICON_DIR + res + (num+1));
            Bitmap bitmap = BitmapScaler.scaleBitmap(dw != null ? dw.getBitmap() : null,
                    Math.max(AppConfig.screenHeight, AppConfig.screenHeight));
            stickerView.setBitmap(bitmap);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);

            stickerLayer.addView(stickerView,params);
            final StickerController controller = new StickerController(stickerView, bitmap);
            setSelectedSticker(stickerView);
            // Same callbacks as text stickers: delete removes the view, select moves edit mode,
            // replace swaps the view in the layer.
            stickerView.setOperationListener(new StickerView.StickerOperationListener() {
                @Override
                public void onDelete() {
                    stickerLayer.removeView(controller.view);
                }

                @Override
                public void onSelect(StickerView view) {
                    selectedSticker.setInEdit(false);
                    selectedSticker = view;
                    selectedSticker.setInEdit(true);
                    collageView.clearSelection();
                }

                @Override
                public void onReplace(StickerView view) {
                    stickerLayer.removeView(controller.view);
                    stickerLayer.addView(view, params);
                }

            });

        } catch (Exception e) {
            Log.d(TAG,"-- error resize bitmap  in addStickerView function");
        }

    }

    /** Listener for the spacing, roundness and size sliders */
    private SeekBar.OnSeekBarChangeListener sliderListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Padding sets the cell spacing, round sets the corner radius, and size sets the
            // sticker size and the page zoom through computeZoom. Every case checks that
            // collageView exists, since the sliders may be moved before loading ends.
            switch (seekBar.getId()) {
                case R.id.sb_padding:
                    if (collageView != null) collageView.setSpacing(progress);
                    break;
                case R.id.sb_round:
                    if (collageView != null) collageView.setCornerRadius(progress);
                    break;
                // The size slider feeds both stickerSize and the zoom. See computeZoom for the
                // mapping.
                case R.id.sb_size:
                    if (collageView != null) {
                        // stickerSize keeps the slider value, the same value that buildLayout and
                        // removePhoto reset to the default.
                        stickerSize = progress;
                        collageView.applyZoomMatrix(collageView.pageMatrix, progress);
                    }
                    break;
                default:
                    break;
            }
            collageView.stripCount = progress + 1;
            collageView.invalidate();
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {

        }
    };

    /** Save the collage and open the preview */
    private void saveCollage(){
        // Edit mode is turned off on the selected sticker first, because the save draws
        // canvasLayout as it is, and the handles would otherwise appear in the file.
        showProgressDialog(getString(R.string.strTitleTextDialog));
        if(selectedSticker !=null) selectedSticker.setInEdit(false);
        executeTask(new TaskCallback() {
            @Override
            public void doWork(boolean flag) {
                // The rendered path is stored in savedPath, and onFinish reads it once the work
                // has completed.
                savedPath = collageView.saveRenderedImage(screenWidth, screenHeight);
            }

            @Override
            public void onFinish() {
                // An empty path means the file could not be written: nothing is marked or opened.
                if (savedPath.isEmpty()) {
                    hideProgressDialog();
                    return;
                }
                // savePending marks that a save succeeded, which changes the exit dialog. The file
                // is passed to scanMediaFile so it can be found in the gallery.
                savePending = true;
                scanMediaFile(savedPath);
                // The preview opens only after the interstitial callback, which also hides the
                // progress dialog.
                showInterstitialAd(new BaseAdActivity.AdCallback() {
                    @Override
                    public void onDone() {
                        hideProgressDialog();
                        Intent intent = new Intent(CollageActivity.this, PreviewActivity.class);
                        intent.putExtra(AppConstants.EXTRA_PATH, savedPath);
                        startActivity(intent);
                    }
                });
            }
        });
    }

    /** AsyncTask to load bitmaps for creating collage.*/
    private class LoadImagesTask extends AsyncTask <Bundle, Void, Void> {

        /**
         * Number of photos that loaded. onPostExecute finishes the activity when it is 0 or less.
         */
        private int count;
        private Bundle extras;
        private ProgressDialog mProgressDialog;

        @Override
        protected Void doInBackground(Bundle... extras) {

            this.extras = extras[0];
            // The scrapbook flag is read here, so the fields set in doInBackground are all ready
            // by the time onPostExecute builds the UI on the main thread.
            isScrapBook = this.extras.getBoolean("is_scrap_book", false);
            long[] selectedPhotoIDs = this.extras.getLongArray("photo_id_list");
            int[] selectedPhotoOrientations = this.extras.getIntArray("photo_orientation_list");
            count = 0;
            if (selectedPhotoIDs != null) {
                count = selectedPhotoIDs.length;
                photoBitmaps = new Bitmap[count];
                // load at least at the quality for three photos
                int widthToConsider = count;
                // At least three are counted when choosing the sample size, so one or two photos
                // load no larger than for a three-photo collage.
                if (count < 3) {
                    widthToConsider = 3;
                }
                // One sample size is used for all photos, based on the count and a 1500 px target.
                int imageQualityLoad = BitmapUtils.calculateSampleSizeForCount(CollageActivity.this, widthToConsider, 1500f);
                int failed = 0;// Number of photos that failed to load
                // Each id is loaded with its matching orientation. A photo that fails leaves a
                // null slot and is counted.
                for (int i = 0; i < count; i++) {
                    Bitmap bitmap = BitmapUtils.loadBitmapFromMediaStore(CollageActivity.this, selectedPhotoIDs[i], selectedPhotoOrientations[i]
                        , imageQualityLoad, isScrapBook);
                    if (bitmap != null) {
                        photoBitmaps[i] = bitmap;
                    } else {
                        failed++;
                    }
                }
                // Failed loads are dropped and the remaining bitmaps are packed in order. count and
                // photoCount are reduced to match.
                if (failed > 0) {
                    // Example: of 5 ids, entries 1 and 3 fail, so the packed array holds photos 0,
                    // 2 and 4, and count and photoCount become 3.
                    int loadedCount = count - failed;
                    Bitmap[] temp = new Bitmap[loadedCount];
                    int j = 0;
                    for (int i = 0; i < count; i++) {
                        if (photoBitmaps[i] != null) {
                            temp[j++] = photoBitmaps[i];
                        }
                    }
                    count = loadedCount;
                    photoCount = loadedCount;
                    photoBitmaps = temp;
                }
            } else {
                // Without an id list, a single image may come from a file path. If it fails to
                // load, count is set to 0, which ends the activity.
                String path = this.extras.getString(AppConstants.EXTRA_PATH);
                if (path != null) {
                    count = 1;
                    photoBitmaps  = new Bitmap[1];
                    count = 3;
                    int imageQualityLoad = BitmapUtils.calculateSampleSizeForCount(CollageActivity.this, 3, 1500f);
                    photoBitmaps[0] = BitmapUtils.loadBitmapFromPath(path, imageQualityLoad, isScrapBook);
                    if (photoBitmaps[0] == null) {
                        count = 0;
                    }
                }
            }
            // One PhotoInfo per loaded photo, created after count is final, so it lines up with
            // photoBitmaps.
            photoInfos = new PhotoInfo[count];
            for (int i = 0; i < photoInfos.length; i++) {
                photoInfos[i] = new PhotoInfo();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            // A non-cancelable dialog stops editing until the photos have loaded.
            mProgressDialog = new ProgressDialog(CollageActivity.this);
            mProgressDialog.setCancelable(false);
            mProgressDialog.setMessage("Loading");
            mProgressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            try {
                // Dismissing can throw if the window is already gone. That is only printed so that
                // the UI setup below still runs.
                mProgressDialog.dismiss();
            } catch (Exception e){
                e.printStackTrace();
            }

            // With no usable photo a message is shown and the activity ends without building the
            // collage view.
            if (count <= 0) {
                // none of the images could be loaded
                showToast(getResources().getString(R.string.strloadFail));
                CollageActivity.this.finish();
            } else {
                // Scrapbook has no layout picker. The handle icons and border have to be loaded
                // before CollageView is built, because its layout uses them.
                if(isScrapBook) {
                    layoutPanel.setVisibility(View.GONE);
                    // load delete/resize icons and the border drawable
                    deleteIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_delete);
                    resizeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_resize);
                    borderDrawable = (NinePatchDrawable) ContextCompat.getDrawable(CollageActivity.this, R.mipmap.shadow8);
                }

                // add collage view
                collageView = new CollageView(CollageActivity.this, screenWidth, screenHeight);
                // The collage view is created here rather than in onCreate because its constructor
                // builds the pages from the loaded photoBitmaps.
                mirrorLayer.addView(collageView);

                RelativeLayout rootLayout = (RelativeLayout) CollageActivity.this.findViewById(R.id.rlMainMainViewEdit);
                rootLayout.bringToFront();
                RelativeLayout actionLayout = (RelativeLayout) CollageActivity.this.findViewById(R.id.actionbarCustom);
                actionLayout.bringToFront();
                // The style list matches the final photo count, which may be lower than requested
                // if some photos failed to load.
                setupStyleList(MaskLayoutBase.styles[photoCount - 1]);

                AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
                appBarLayout.bringToFront();

                // set up tabs
                setupMainTabs();
                // The tool tabs are created after the main tabs. Their listeners only work once
                // collageView exists, which it does at this point.
                setupToolTabs();
                CollageActivity.this.findViewById(R.id.admobBannerEdit).bringToFront();
                // The first panel is the layout picker for a collage and the ratio picker for a
                // scrapbook. refreshPanels shows it.
                if (!isScrapBook) editMode = EditMode.LAYOUT;
                else editMode = EditMode.RATIO;
                refreshPanels();
            }
        }
    }
}
