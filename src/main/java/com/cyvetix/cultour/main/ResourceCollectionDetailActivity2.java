/*
 * Edits one destination record: a short description, a detail text and a photo grid, all
 * pre-filled from the launching Intent. Either text field can also be filled by running OCR on an
 * image picked from the gallery. Submit validates the input first; save skips that check. Both
 * then upload every photo not yet hosted on the server, one request per photo, and merge the
 * returned names with the names of photos already hosted. They then post the whole record as form
 * parameters. selectedPhotos is the one list that the grid, validation and upload code all read. A
 * successful post clears two local LitePal tables, finishes the launching activity kept in a
 * static field, and opens MyResourceActivity.
 */
package com.cyvetix.cultour.main;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.RequestBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;

import cn.finalteam.galleryfinal.b.b_2;
import cn.finalteam.galleryfinal.c_2;

import com.ab.d.h;
import com.ab.f.d_2;
import com.ab.f.i;
import com.cyvetix.cultour.R;
import com.cyvetix.cultour.adapter.CellAdapter;
import com.cyvetix.cultour.adapter2.ProgressCallback;
import com.cyvetix.cultour.base.BaseSubActivity;
import com.cyvetix.cultour.base.DataItem;
import com.cyvetix.cultour.base.SimpleTextWatcher;
import com.cyvetix.cultour.ab.LoadingDialog;
import com.cyvetix.cultour.item.DeletablePhotoItem;
import com.cyvetix.cultour.item.DeletablePhotoItem2;
import com.cyvetix.cultour.item.PhotoItem;
import com.cyvetix.cultour.item.SpanItem;
import com.cyvetix.cultour.global.MyApplication;
import com.cyvetix.cultour.model.DataTransfer;
import com.cyvetix.cultour.model.ImageInfo;
import com.cyvetix.cultour.model.OcrResult;
import com.cyvetix.cultour.model.ResourceCollectionBaseInfoModel;
import com.cyvetix.cultour.model.ResourceCollectionDetailInfoModel;
import com.cyvetix.cultour.ocr.OcrRecognizer;
import com.cyvetix.cultour.utils.ApiManager;
import com.cyvetix.cultour.utils.DialogUtils;
import com.cyvetix.cultour.utils.ImageCompressor;
import com.cyvetix.cultour.utils.PhotoUtils;
import com.cyvetix.cultour.utils.ThreadPools;
import com.cyvetix.cultour.widget.InnerEditText;
import com.cyvetix.cultour.widget.NoscrollGridView;

import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.litepal.crud.DataSupport;

public class ResourceCollectionDetailActivity2 extends BaseSubActivity implements View.OnClickListener {

    /**
     * Created in initData and used from executor threads by the OCR callbacks.
     */
    private OcrRecognizer ocrService;
    private TextView saveButton;
    /**
     * Decides the "issave" parameter in submitDestination: true for the save button, false for the
     * submit button. It is set just before each upload starts.
     */
    private boolean isSaveAction;
    private ScrollView scrollView;
    private ImageButton backButton;
    private TextView titleView;
    private TextView rightButton;
    private TextView descriptionTextView;
    private InnerEditText descriptionEdit;
    private InnerEditText descriptionDetailEdit;
    private String provinceName;
    private int kindType;
    private String address;
    private String provinceId;
    private String cityId;
    /**
     * Counts finished uploads in the current batch. When it equals pendingPhotos.size(), the batch
     * is complete and the record is posted.
     */
    private int uploadedCount = 0;
    private LoadingDialog uploadDialog;
    /**
     * Every photo currently shown in the grid, both hosted URLs and local picks. It is capped at 9
     * by the gallery request size.
     */
    private final List<b_2> selectedPhotos = new ArrayList<>();
    /**
     * The part of selectedPhotos that still has to be uploaded. It is rebuilt on every submit or
     * save, and uploadPhoto finds a photo to retry by its 1-based position here.
     */
    private final List<b_2> pendingPhotos = new ArrayList<>();
    private CellAdapter<SpanItem> photoAdapter;
    private NoscrollGridView photoGridView;
    /**
     * Server-relative photo names, with the fixed URL prefix stripped. They are joined with commas
     * into the "pics" parameter.
     */
    private ArrayList<String> uploadedPictures;
    /**
     * Shared across every photo in a batch, so 9 retries in total are allowed, not 9 per photo.
     */
    private int retryCount = 0;
    private String tipMessage = null;
    private ArrayList<String> photoUrls;
    /**
     * Static, so start() can hand the launching ResourceCollectionActivity to the new instance. It
     * is finished and nulled on a successful post or when state is saved, and nulled in onDestroy.
     */
    private static ResourceCollectionActivity sourceActivity;
    private WindowManager windowManager;
    private int screenWidth;
    private String location;
    private String countryId;
    private String phoneNumber;
    private String scenicName;
    private String scenicId;
    private ImageView descriptionOcrButton;
    private ImageView detailOcrButton;
    private LoadingDialog ocrDialog;
    private TextView descriptionNoticeView;
    private String description;
    private String descriptionDetail;
    private String destiId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resource_detail2;
    }

    @Override
    protected void initViews() {


        windowManager = (WindowManager) mActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display =  windowManager.getDefaultDisplay();
        // Screen width in pixels, read once when the views are set up.
        screenWidth = display.getWidth();

        scrollView = (ScrollView)findView(R.id.scroll_view);
        backButton = (ImageButton) findView(R.id.back);
        titleView = (TextView) findView(R.id.top_title);
        rightButton = (TextView) findView(R.id.public_right);
        saveButton = (TextView) findViewById(R.id.tv_save);
        saveButton.setOnClickListener(this);
        descriptionTextView = (TextView) findView(R.id.tv_spot_description);
        descriptionOcrButton = (ImageView) findViewById(R.id.iv_description_ocr);
        descriptionOcrButton.setOnClickListener(this);
        detailOcrButton = (ImageView) findViewById(R.id.iv_detail_ocr);
        detailOcrButton.setOnClickListener(this);
        descriptionEdit = (InnerEditText) findView(R.id.spot_description);
        descriptionDetailEdit = (InnerEditText) findView(R.id.spot_description_detail);
        photoGridView = (NoscrollGridView) findView(R.id.photo_select);
        descriptionNoticeView = (TextView) findViewById(R.id.tv_description_notice);

        // Shows the trimmed length of the description live. It turns red below 50, the same
        // minimum that validateInput enforces. For example, 49 characters shows "49" in red, and
        // 50 shows it in grey.
        descriptionEdit.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                int length = charSequence.toString().trim().length();
                if (length < 50) {
                    descriptionNoticeView.setTextColor(Color.RED);
                } else {
                    descriptionNoticeView.setTextColor(Color.parseColor("#939393"));
                }
                descriptionNoticeView.setText(String.valueOf(length));
            }
        });

        initPhotoGrid();
    }

    @Override
    protected void initData() {
        ocrService = new OcrRecognizer();
        uploadedPictures = new ArrayList<>();
        photoUrls = new ArrayList<>();
        titleView.setText("众源采集");
        rightButton.setText("提交");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        readIntentExtras();
        // kindType 5 is the only case that relabels the description and, in submitDestination,
        // sends the scenic name and id.
        if (kindType == 5) {
            descriptionTextView.setText("景点简介");
        }
        loadPhotos();
    }

    private void initPhotoGrid() {
        photoAdapter = new CellAdapter<>();
        photoGridView.setAdapter(photoAdapter);
        // Only cells that are PhotoItem, such as the placeholders from refreshPhotoGrid, open the
        // gallery. The request asks for the remaining room up to 9, so with 4 photos the user can
        // pick at most 5.
        photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                DataItem cell = photoAdapter.getCell(i);
                if (cell instanceof PhotoItem) {
                    int count = selectedPhotos.size();
                    if (count < 9) {
                        PhotoUtils.openGallery(9 - count, galleryCallback);
                    }
                }
            }
        });
    }

    /**
     * Turns the URLs from the Intent into grid entries. Each entry is stored in its full prefixed
     * form, so uploadPicturesThenSubmit later recognises it as already hosted and does not upload
     * it again.
     */
    private void loadPhotos() {
        selectedPhotos.clear();
        // Null covers a missing "photoUrl" extra. The grid then shows only the 3 placeholders.
        if (photoUrls == null || photoUrls.size() == 0) {
            refreshPhotoGrid();
            return;
        }

        for (int i = 0; i < photoUrls.size(); ++i) {
            b_2 photoInfo = new b_2();
            if (photoUrls.get(i).contains("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                photoInfo.a(photoUrls.get(i));
            } else {
                photoInfo.a("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/" + photoUrls.get(i));
            }

            selectedPhotos.add(photoInfo);
        }
        refreshPhotoGrid();
    }

    /**
     * Appends cells and never clears them, so callers that rebuild the grid call clearCells first.
     * Photos come first, then placeholders. Fewer than 3 photos are padded to 3 cells, and 3 to 8
     * photos get one extra add-cell. For example, 1 photo gives 1+2 cells, 5 gives 5+1, and 9
     * gives 9 with nothing to add more.
     */
    private void refreshPhotoGrid() {
        for (b_2 photoInfo : selectedPhotos) {
            photoAdapter.addCell(new DeletablePhotoItem2(photoInfo, photoDeleteListener));
        }
        if (selectedPhotos.size() < 3) {
            int placeHodler = 3 - selectedPhotos.size();
            for (int i = 0; i < placeHodler; ++i) {
                photoAdapter.addCell(new PhotoItem(null));
            }
        }
        if (selectedPhotos.size() == 3 ||
                (selectedPhotos.size() > 3 && selectedPhotos.size() < 9)) {
            photoAdapter.addCell(new PhotoItem(null));
        }
    }

    /**
     * The "provinceName" extra holds the destination name passed to start(). It is sent later as
     * "destiName". A missing "kindType" reads as 0. With no extras at all, every field stays null
     * and photoUrls keeps the empty list from initData.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            destiId = extras.getString("destiId");
            provinceName = extras.getString("provinceName");
            kindType = extras.getInt("kindType");
            location = extras.getString("location");
            address = extras.getString("address");
            provinceId = extras.getString("provinceId");
            cityId = extras.getString("cityId");
            scenicName = extras.getString("belongToScenicName");
            scenicId = extras.getString("belongToScenicId");
            description = extras.getString("description");
            descriptionDetail = extras.getString("descriptionDetail");
            descriptionEdit.setText(description);
            descriptionDetailEdit.setText(descriptionDetail);
            photoUrls = extras.getStringArrayList("photoUrl");
            countryId = extras.getString("countryId");
            phoneNumber = extras.getString("phoneNumber");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.public_right:
                // Only submit goes through validateInput. Save posts whatever has been entered.
                if (validateInput(descriptionEdit.getText().toString(), descriptionDetailEdit.getText().toString(), selectedPhotos)) {
                    isSaveAction = false;
                    uploadPicturesThenSubmit();
                }
                break;
            case R.id.tv_save:
                isSaveAction = true;
                uploadPicturesThenSubmit();
                break;
            case R.id.iv_description_ocr:
                PhotoUtils.openGallery(1, createOcrCallback(descriptionEdit));
                break;
            case R.id.iv_detail_ocr:
                PhotoUtils.openGallery(1, createOcrCallback(descriptionDetailEdit));
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds both lists from selectedPhotos. A hosted photo keeps only its relative name, so
     * with 4 photos of which 2 are hosted, 2 names are ready and 2 uploads start. Each finished
     * upload appends its name, so the final list lists hosted photos first, then the rest in the
     * order they complete.
     */
    private void uploadPicturesThenSubmit() {
        //过滤已经上传成功的图片, 直接把url加入到上传列表
        uploadedPictures.clear();
        pendingPhotos.clear();
        for (int i = 0; i < selectedPhotos.size(); ++i) {
            if (selectedPhotos.get(i).a().contains("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/")) {
                uploadedPictures.add(selectedPhotos.get(i).a().replace("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
            } else {
                pendingPhotos.add(selectedPhotos.get(i));
            }
        }
        // With nothing to upload, the record is posted at once and no upload dialog is shown.
        if (pendingPhotos.size() == 0) {
            submitDestination();
            return;
        }
        uploadedCount = 0;
        uploadDialog = showLoading();
        uploadDialog.setMessage("图片上传中...");
        for (int i = 0; i < pendingPhotos.size(); ++i) {
            // Positions are 1-based. onFailure subtracts 1 to find the same photo again in
            // pendingPhotos.
            uploadPhoto(pendingPhotos.get(i).a(), i + 1);
        }
    }

    /**
     * Builds a gallery callback that reads text from the first picked image into the given field.
     * The field's text is replaced, not appended to.
     */
    private c_2.a_2 createOcrCallback(final EditText editText) {
        return new c_2.a_2() {
            @Override
            public void a(int reqeustCode, final List<b_2> resultList) {
                if (resultList != null && resultList.size() > 0) {
                    // Decoding and recognition run on the shared pool. Only the dialog and the
                    // text update go back to the UI thread.
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // Reset so that the finally block only dismisses a dialog shown in
                            // this run. If the file is missing, the early return still reaches
                            // finally with ocrDialog null, so nothing is dismissed.
                            ocrDialog = null;
                            Bitmap bitmap = null;
                            try {
                                String filePath = resultList.get(0).a();
                                File file = new File(filePath);
                                if (!file.exists()) {
                                    return;
                                }
                                postAfterFragment(new Runnable() {
                                    @Override
                                    public void run() {
                                        ocrDialog = showLoadingWithMessage("解析图片完成, 正在读取文本信息...");
                                    }
                                });
                                bitmap = BitmapFactory.decodeFile(filePath);
                                bitmap = ImageCompressor.compressBitmap(bitmap);
                                final OcrResult result = ocrService.recognize(bitmap);
                                final StringBuilder sb = new StringBuilder();
                                // Item strings are concatenated with no separator between them.
                                for (OcrResult.ItemsBean item : result.getItems()) {
                                    sb.append(item.getItemstring());
                                }

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        editText.setText(sb.toString());
                                        // Puts the cursor after the recognised text.
                                        editText.setSelection(sb.length());
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            } finally {
                                if (bitmap != null) {
                                    bitmap.recycle();
                                }
                                // Posted after the show request, so it runs after the dialog is
                                // created. It is skipped when the dialog is no longer attached to
                                // a fragment manager.
                                postAfterFragment(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ocrDialog != null && ocrDialog.getFragmentManager() != null) {
                                            ocrDialog.dismissAllowingStateLoss();
                                        }
                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void a(int requestCode, String errorMsg) {
                i.b(ResourceCollectionDetailActivity.class, "错误: " + errorMsg);
            }
        };
    }

    /**
     * Posts the record using the texts currently in the fields, not the values from the Intent.
     * uploadedPictures must be complete by now.
     */
    private void submitDestination() {
        final String description = descriptionEdit.getText().toString();
        final String content = descriptionDetailEdit.getText().toString();
        // Comma-joins the names: ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg", and an empty list
        // becomes "".
        StringBuilder sb = new StringBuilder();
        if (uploadedPictures.size() > 0) {
            sb.append(uploadedPictures.get(0));
            for (int i = 1; i < uploadedPictures.size(); ++i) {
                sb.append(",").append(uploadedPictures.get(i));
            }
        }

        i.a(ResourceCollectionDetailActivity.class, "type = " + kindType);
        h params = new h();
        params.a("destiId", destiId);
        params.a("action", "EditDestinationByPerson");
        params.a("destiName", provinceName);
        params.a("kindType", String.valueOf(kindType));
        params.a("location", location);
        params.a("address", address);
        params.a("provinceId", provinceId);
        params.a("cityId", cityId);
        params.a("countryId", countryId);
        params.a("description", description);
        params.a("content", content);
        params.a("pics", sb.toString());
        params.a("mobile", phoneNumber);
        params.a("issave", isSaveAction?"1":"0");
        params.a("memberId", MyApplication.userId);
        if (kindType == 5) {
            params.a("scenceName", scenicName);
            params.a("scenceId", scenicId);
        }

        httpClient.b("http://portal.example/app/Sys/Ajax/MobileDestinationHandler.ashx?", params, new com.ab.d.i() {
            private LoadingDialog loadingDialog;

            @Override
            public void a(int statusCode, String content) {
                i.b(ResourceCollectionDetailActivity.class, content);
                // The server reports success only with the exact body "1". Any other body is shown
                // to the user as a failure.
                if (content.equals("1")) {
                    executor.submit(new Runnable() {
                        @Override
                        public void run() {
                            // The "1=1" condition matches every row, so both local tables are
                            // emptied, in the background, and are no longer used as saved input.
                            DataSupport.deleteAll(ResourceCollectionDetailInfoModel.class, "1=1");
                            DataSupport.deleteAll(ResourceCollectionBaseInfoModel.class, "1=1");
                        }
                    });
                    // Flag read by other screens through the DataTransfer singleton.
                    DataTransfer.getInstance().setIsRefreshResourceRead(true);
                    if (sourceActivity != null) {
                        sourceActivity.finish();
                        sourceActivity = null;
                    }
                    if (isSaveAction) {
                        DialogUtils.showToast("保存成功");
                    } else {
                        DialogUtils.showToast("提交成功");
                    }
                    Intent intent = new Intent(ResourceCollectionDetailActivity2.this, MyResourceActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    DialogUtils.showToast("上传失败 : " + content);
                }
            }

            @Override
            public void b() {
                // Kept in a field of this callback so that c() can dismiss the same dialog. b()
                // must therefore run before c().
                loadingDialog = showLoading();
                loadingDialog.setMessage("信息上传中...");
            }

            @Override
            public void c() {
                loadingDialog.dismiss();
            }

            @Override
            public void a(int statusCode, String content, Throwable error) {
                DialogUtils.showToast("上传失败 : " + content);
            }
        });
    }

    /**
     * Checks are done in order and stop at the first failure, which shows its toast. Text is
     * trimmed first, so 60 spaces count as empty. At least 3 photos are required, whether hosted
     * or local.
     */
    private boolean validateInput(String description, String descriptionDetail, List<b_2> infos) {
        if (TextUtils.isEmpty(description.trim())) {
            DialogUtils.showToast("请填写简介内容");
        } else if (description.trim().length() < 50) {
            DialogUtils.showToast("简介的字数必须要大于 50 个字");
        }else if (TextUtils.isEmpty(descriptionDetail.trim())) {
            DialogUtils.showToast("请填写详细介绍");
        } else if (infos.size() < 3) {
            DialogUtils.showToast("请至少上传三张图片");
        } else {
            return true;
        }
        return false;
    }

    /**
     * Sends one photo as a multipart form with a timestamp field. The returned image URL has the
     * prefix removed before its name is stored.
     */
    private void uploadPhoto(String imagePath, final int position) {
        String time = d_2.a("yyyyMMddHHmmss");
        File file = new File(imagePath);
        RequestBody body = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("Filedata", "0")
                .addFormDataPart("datetime", time)
                .addFormDataPart("fileName", file.getName(), RequestBody.create(MediaType.parse("image/*"), file))
                .build();
        ApiManager.getInstance().postImage(body, new retrofit2.Callback<ImageInfo>() {
            @Override
            public void onResponse(retrofit2.Call<ImageInfo> call, Response<ImageInfo> response) {
                ImageInfo info = response.body();
                // A response with no parsable body is handled like a network failure, so it goes
                // through the same retry path.
                if (info == null) {
                    onFailure(call, new IllegalStateException("HTTP " + response.code()));
                    return;
                }
                uploadedPictures.add(info.getImgurl().replace("https://admin.portal.example/Themes/Scripts/utf8-net/net/upload/image/", ""));
                uploadedCount++;
                // The last upload to finish closes the dialog and posts the record. Each upload
                // runs this check for itself.
                if (uploadedCount == pendingPhotos.size()) {
                    uploadDialog.dismiss();
                    submitDestination();
                }
            }

            @Override
            public void onFailure(retrofit2.Call<ImageInfo> call, Throwable t) {
                t.printStackTrace();
                // After 9 retries in total the batch is abandoned and the retry count reset. The
                // toast compares the total number of photos with the number of names collected so
                // far.
                if (retryCount >= 9) {
                    retryCount = 0;
                    uploadDialog.dismiss();
                    DialogUtils.showToast("图片上传出现问题: " + "共 " + selectedPhotos.size() + "张 上传成功 " + uploadedPictures.size() + "张");
                } else {
                    retryCount++;
                    // Uploads the same pending photo again with the same position.
                    uploadPhoto(pendingPhotos.get(position - 1).a(), position);
                }
            }
        }, null);
    }

    /**
     * Appends the picked photos and rebuilds the grid from scratch.
     */
    private final c_2.a_2 galleryCallback = new c_2.a_2() {
        @Override
        public void a(int requestCode, List<b_2> resultList) {
            selectedPhotos.addAll(resultList);
            photoAdapter.clearCells();
            refreshPhotoGrid();
        }

        @Override
        public void a(int requestCode, String errorMsg) {

        }
    };

    private ProgressCallback progressCallback = new ProgressCallback() {
        @Override
        public void onProgress(long bytesRead, long totalBytes, boolean isDone) {
        }
    };
    /**
     * Removes the photo at the reported grid position. Photos sit before the placeholders, so the
     * grid index matches selectedPhotos.
     */
    private DeletablePhotoItem.OnPhotoDeleteListener photoDeleteListener
            = new DeletablePhotoItem.OnPhotoDeleteListener() {
        @Override
        public void onDeleteClick(int position, View view, DataItem cell, b_2 photoInfo) {
            selectedPhotos.remove(position);
            photoAdapter.clearCells();
            refreshPhotoGrid();
        }
    };
    private ExecutorService executor = ThreadPools.threadPool;

    /**
     * Every argument becomes an extra under the key that readIntentExtras reads. If the caller is
     * a ResourceCollectionActivity, it is kept in sourceActivity so that it can be finished later.
     */
    public static void start(Context context, String destiName, int kindType,
                             String location, String address,
                             String provinceId, String cityId, String countryId,
                             String phoneNumber, String scenicName, String scenicId, String description,
                             String descriptionDetail, ArrayList<String> photoUrl,
                             String destId) {
        Intent starter = new Intent(context, ResourceCollectionDetailActivity2.class);
        starter.putExtra("provinceName", destiName);
        starter.putExtra("kindType", kindType);
        starter.putExtra("location", location);
        starter.putExtra("address", address);
        starter.putExtra("provinceId", provinceId);
        starter.putExtra("cityId", cityId);
        starter.putExtra("countryId", countryId);
        starter.putExtra("phoneNumber", phoneNumber);
        starter.putExtra("belongToScenicName", scenicName);
        starter.putExtra("description", description);
        starter.putExtra("descriptionDetail", descriptionDetail);
        starter.putStringArrayListExtra("photoUrl", photoUrl);
        starter.putExtra("belongToScenicId", scenicId);
        starter.putExtra("destiId", destId);
        context.startActivity(starter);
        if (context instanceof ResourceCollectionActivity)
            sourceActivity = (ResourceCollectionActivity) context;
    }

    @Override
    protected void onDestroy() {
        sourceActivity = null;
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sourceActivity != null) {
            sourceActivity.finish();
            sourceActivity = null;
        }
        outState.putString("destiName", provinceName);
        outState.putInt("kindType", kindType);
        outState.putString("location", location);
        outState.putString("address", address);
        outState.putString("provinceId", provinceId);
        outState.putString("cityId", cityId);
        outState.putString("countryId", countryId);
        outState.putString("description", descriptionEdit.getText().toString());
        outState.putString("content_destription_detail", descriptionDetailEdit.getText().toString());
        // Saves the relative names collected so far, not the grid contents.
        outState.putStringArrayList("pics", uploadedPictures);
        outState.putString("mobile", phoneNumber);
        outState.putString("tipMessage", tipMessage);
        outState.putString("memberId", MyApplication.userId);
        outState.putString("scenceName", scenicName);
        outState.putString("scenceId", scenicId);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        provinceName = savedInstanceState.getString("destiName");
        kindType = savedInstanceState.getInt("kindType");
        location = savedInstanceState.getString("location");
        address = savedInstanceState.getString("address");
        provinceId = savedInstanceState.getString("provinceId");
        cityId = savedInstanceState.getString("cityId");
        countryId = savedInstanceState.getString("countryId");
        String description = savedInstanceState.getString("description");
        String descriptionDetail = savedInstanceState.getString("content_destription_detail");
        tipMessage = savedInstanceState.getString("tipMessage");
        uploadedPictures = savedInstanceState.getStringArrayList("pics");
        phoneNumber = savedInstanceState.getString("mobile");
        scenicName = savedInstanceState.getString("scenceName");
        scenicId = savedInstanceState.getString("scenceId");
        // Restores the user id only when the application-wide value has been lost, so a value
        // already present is kept.
        if (MyApplication.userId == null) {
            MyApplication.userId =  savedInstanceState.getString("memberId");
        }
        // Writes the saved texts back into the two edit fields.
        descriptionEdit.setText(description);
        descriptionDetailEdit.setText(descriptionDetail);
    }
}
