/*
 * Scans a book barcode with the camera, or takes one typed on InputISBNActivity, and looks it up
 * for the child given in the intent. The scan type chooses the request. For the read plan, one
 * matched book opens its route and closes this screen. For borrowing, one matched book goes
 * through the borrow check and the borrow. Several matches open BorrowListActivity in either mode.
 * A borrow record, made here or returned from the list under request code 103, is handed to the
 * caller as an OK result. The preview starts after the camera permission is granted, is torn down
 * in onPause and restarted in onResume or when a dialog is answered.
 */
package torvafen.android.activity.common.qrcode;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;

import com.fenletro.app.zxing.camera.CameraManager;
import com.fenletro.app.zxing.decoding.CaptureActivityHandler;
import com.fenletro.app.zxing.view.MipcaCaptureView;
import com.torvafen.hedone.api.ClassBorrowResourceImpl;
import com.torvafen.hedone.api.ReadplanExecutionResourceImpl;
import com.torvafen.hedone.api.ReadplanBookListResult;
import com.torvafen.hedone.model.BookDTO;
import com.torvafen.hedone.model.ClassBorrowBookPromptDTO;
import com.torvafen.http.api.BookResource;
import com.torvafen.http.api.ResourceDtoListCallback;
import com.torvafen.http.model.BorrowBookHistory;
import com.torvafen.http.model.PictureBookDTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.androidannotations.api.view.HasViews;

import torvafen.android.activity.R;
import torvafen.android.activity.base.BaseActivity;
import torvafen.android.data.loader.ActivityDataLoader;
import torvafen.android.libary.types.HttpUIExecuter;
import torvafen.android.libary.types.Uris;
import torvafen.android.libary.utils.CheckUtil;
import torvafen.android.libary.utils.PermissionUtil;
import torvafen.android.libary.utils.helper.ActivityHelper;
import torvafen.android.libary.utils.http.RestClientErrorHandler;
import torvafen.android.libary.utils.http.request.Get;
import torvafen.android.libary.view.PromptDialog;
import torvafen.android.util.NativeUrlParser;

/**
 * 扫描二维码页面.
 */
public class ScanQrCodeActivity extends BaseActivity implements RestClientErrorHandler.ErrorCallback {

	/**
	 * The capture view in use; it stays null until the camera permission is granted, so every
	 * lifecycle and dialog step checks it for null first.
	 */
	MipcaCaptureView captureView;
	/**
	 * Capture view bound by the launch class; when set, initScan reuses it instead of building a
	 * new one.
	 */
	MipcaCaptureView scanView;
	ActivityHelper activityHelper;
	ActivityDataLoader dataLoader;
	LinearLayout scanViewLayout;
	/**
	 * Scan types, also passed on as content types to BorrowListActivity.
	 */
	public static int TYPE_READPLAN = 1;
	public static int TYPE_BORROW = 2;
	long childId;
	long historyId;
	/**
	 * Read from "mScanType"; any value other than TYPE_READPLAN, including the default 0, takes
	 * the borrow path in onScanResult and showBooks.
	 */
	private int scanType;

	/**
	 * Starts the scan for a result under request code 99, with the history id set to 0.
	 */
	public static void launchForResult(Activity activity, long childId, int scanType) {
		Intent intent = new Intent(activity, ScanQrCodeActivity.class);
		intent.putExtra("mChildId", childId);
		intent.putExtra("mHistoryId", 0L);
		intent.putExtra("mScanType", scanType);
		activity.startActivityForResult(intent, 99);
	}

	/**
	 * Puts the same extras as launchForResult but without the history id, and waits for no result.
	 */
	public static void launch(Activity activity, long childId, int scanType) {
		Intent intent = new Intent(activity, ScanQrCodeActivity.class);
		intent.putExtra("mChildId", childId);
		intent.putExtra("mScanType", scanType);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		childId = this.getIntent().getLongExtra("mChildId", 0L);
		historyId = this.getIntent().getLongExtra("mHistoryId", 0L);
		scanType = this.getIntent().getIntExtra("mScanType", 0);
		// the launch class sets the layout, binds its capture view and then calls initScan
		if (this instanceof HasViews) return;
		setContentView(R.layout.activity_scan_qrcode);
		initScan();
	}

	void initScan() {
		scanViewLayout = (LinearLayout) findViewById(R.id.scanViewLay);
		// When the permission is refused nothing is added, so the screen stays without a preview.
		PermissionUtil.requestPermissions(ScanQrCodeActivity.this, new PermissionUtil.RequestListener() {
			
			@Override
			public void onResult(boolean isGranted) {
				if (isGranted && scanView != null) {
					// started as the launch class: the capture view it bound (with its callback) is shown only now
					captureView = scanView;
					captureView.setVisibility(View.VISIBLE);
				} else if (isGranted) {
					captureView = new MipcaCaptureView(ScanQrCodeActivity.this);
					scanViewLayout.addView(captureView);
					captureView.setResultCallback(new MipcaCaptureView.ResultCallback() {
								@Override
								public void handleResult(Intent intent) {
									if (intent != null) {
										// The decoded text may be null here; handleScanResult
										// turns that case into the scan error prompt.
										handleScanResult(intent.getStringExtra("result_string"));
									}
								}
							});
				}
			}
		}, Manifest.permission.CAMERA);

	}

	// 处理扫描结果
	private void handleScanResult(String barcode) {
		// The loading dialog shown here is closed by the lookup callbacks, or on an error by the
		// prompt's confirm in showScanError.
		if (barcode != null) {//扫描结果不为空
			loadingDialog.show();
			onScanResult(barcode);
		} else { //扫描结果为空
			showScanError(getString(R.string.scan_data_error));
		}
	}

	/** Looks the scanned code up; the answers come back on the main thread. */
	void onScanResult(String barcode) {
			if (scanType == TYPE_READPLAN) {
				ReadplanExecutionResourceImpl resource = ReadplanExecutionResourceImpl.getInstance();
				HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

					@Override
					public void onHttpResult(boolean isSuccess, Object result) {
						// The dialog is closed before the success check, so a failed lookup just
						// leaves the screen open with no message.
						List<BookDTO> books = (List<BookDTO>) result;
						loadingDialog.dismiss();
						if (isSuccess) {
							if (CheckUtil.isEmpty(books)) {
								showScanError(getString(R.string.scan_data_error));
							} else {
								if (books.size() == 1) {//识别到一本书籍直接跳转
									BookDTO book = books.get(0);
									// A null single entry leaves the screen open with no message.
									if (book!=null) {
										NativeUrlParser.handleUrl(ScanQrCodeActivity.this, book.route,null);
										ScanQrCodeActivity.this.finish();
									}
								} else {//多本书籍时展示列表
									// Read-plan books are copied into PictureBookDTO so the list
									// screen can show them; the route travels in the writer field.
									ArrayList<PictureBookDTO> borrowBooks = new ArrayList<PictureBookDTO>();
									for (BookDTO dto : books) {
										PictureBookDTO book = new PictureBookDTO();
										book.title = dto.title;
										book.cover = dto.cover;
										book.bookId = dto.id;
										book.writer = dto.route;
										borrowBooks.add(book);
									}
									showBooks(borrowBooks);
								}
							}
						}

					}
				};
				// Example: childId 42 and code "978 7" give
				// "/read/plan/execution/book/detail/42/978%207".
				String path = "/read/plan/execution/book/detail/{childId}/{isbn}"
						.replace("{childId}", String.valueOf(childId))
						.replace("{isbn}", Uri.encode(barcode));
				String query = String.format(Locale.CHINA, "sessionKey=%s", Uris.getSessionKey());
				HttpUIExecuter.execute(new Get(Uris.buildRestURLForNewAPI(path, query)),
						new ReadplanBookListResult(resource, listener));
			} else {
				BookResource resource = BookResource.getInstance();
				HttpUIExecuter.ExecuteResultListener listener = new HttpUIExecuter.ExecuteResultListener() {

					@Override
					public void onHttpResult(boolean isSuccess, Object result) {
						// On this path the loading dialog is closed only when the request
						// succeeds.
						final List<PictureBookDTO> books = (List<PictureBookDTO>) result;
						if (isSuccess) {
							loadingDialog.dismiss();
							if (CheckUtil.isEmpty(books)) {
								showScanError(getString(R.string.scan_data_error));
							} else {
								if (books.size() == 1) {//识别到一本书籍调用借阅弹窗提示
									// The check runs with this screen still open, so the dialogs
									// in openBook restart the preview when they are answered.
									openBook(books.get(0));
								} else {//多本书籍时展示借阅列表
									showBooks(new ArrayList<PictureBookDTO>(books));
								}
							}
						}

					}
				};
				// The code is URL-encoded into the query next to the session key.
				String query = String.format(Locale.CHINA, "isbn=%s&sessionKey=%s", Uri.encode(barcode),
						Uris.getSessionKey());
				HttpUIExecuter.execute(new Get(Uris.buildRestURL("/v4/book/borrow", query)),
						new ResourceDtoListCallback(resource, listener));
			}
	}

	/** The scanned codes' books in the list to pick from (read-plan books or books to borrow). */
	void showBooks(ArrayList<PictureBookDTO> books) {
		Intent intent = new Intent(ScanQrCodeActivity.this, BorrowListActivity.class);
		intent.putExtra("mChildId", childId);
		intent.putExtra("borrowBooksList", books);
		// Any scan type other than read plan is sent as TYPE_BORROW, so the list shows its borrow
		// button.
		intent.putExtra("mContentType", scanType == TYPE_READPLAN ? TYPE_READPLAN : TYPE_BORROW);
		// Request code 103; onExtraActivityResult handles the borrow record it returns.
		startActivityForResult(intent, 103);
	}

	/** The one book a code names: borrowed after the borrow check, with its reminder first when there is one. */
	void openBook(final PictureBookDTO dto) {
		// A failed check does nothing further; the loading dialog was already closed by the lookup
		// callback.
		ClassBorrowResourceImpl.getInstance().checkBookBorrow(childId, dto.bookId,
				new HttpUIExecuter.ExecuteResultListener() {

					@Override
					public void onHttpResult(boolean isSuccess, Object result) {
						ClassBorrowBookPromptDTO borrowBookPromptDTO = (ClassBorrowBookPromptDTO) result;
						if (isSuccess) {
							if (borrowBookPromptDTO.remind) {
								// The first callback restarts the preview and borrows; the second
								// only restarts the preview, borrowing nothing.
								PromptDialog.showLeftAligned(getFragmentManager(),
										new PromptDialog.DialogCallback() {

											@Override
											public void onConfirm() {
												if (captureView!=null) {
													captureView.restartPreview();
												}
												borrowBook(dto);
											}
										},new PromptDialog.DialogCallback() {
                                                                        
                                                                        @Override
                                                                        public void onConfirm() {
                                                                            if (captureView!=null) {
                                                                                captureView.restartPreview();
                                                                            }
                                                                            
                                                                        }
                                                                    }, getResources().getString(R.string.notice),
										borrowBookPromptDTO.content,
										R.string.ok, R.string.cancel);
							} else {
								borrowBook(dto);
							}
						}
					}
				});
	}

	/**
	 * 借阅书籍
	 */
	final void borrowBook(final PictureBookDTO dto) {
		// No loading dialog covers this request, and a failure leaves the screen as it is.
		BookResource.getInstance().borrowBook(childId, dto.bookId, new HttpUIExecuter.ExecuteResultListener() {

			@Override
			public void onHttpResult(boolean isSuccess, Object result) {
				BorrowBookHistory history = (BorrowBookHistory) result;
				if (isSuccess) {
					showBorrowHistory(history);
				}
			}
		});
	}

	/**
	 * A null record is ignored and the screen stays open.
	 */
	void showBorrowHistory(BorrowBookHistory history) {
		if (history != null) {
			Intent intent = new Intent();
			intent.putExtra("childId", childId);
			intent.putExtra("history", history);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	/**
	 * Needed for ErrorCallback; received messages are not acted on here.
	 */
	@Override
	public void onMessageReceived(Message msg) {

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The typed-code entry is offered only for borrowing.
		if (scanType == TYPE_BORROW) {//借阅
			menu.add(0, 1, 0, "输入条码").setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == 1) {
			Intent intent = new Intent(ScanQrCodeActivity.this, InputISBNActivity.class);
			// Request code 101; the typed code comes back as "mScanCode".
			startActivityForResult(intent, 101);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onExtraActivityResult(int requestCode, int resultCode, Intent data) {
		// Results that carry no data are ignored; each case then acts only on a non-empty code or
		// a non-null record.
		if (data != null) {
			switch (requestCode) {
			case 101: //输入条码
				String scanCode = data.getStringExtra("mScanCode");
				if (!CheckUtil.isEmpty((CharSequence) scanCode)) {
					// A typed code follows the same path as a scanned one.
					handleScanResult(scanCode);
				}
				break;
			case 103://列表选择回调
				BorrowBookHistory scanHistory = (BorrowBookHistory) data.getSerializableExtra("history");
				if (scanHistory != null) {
					showBorrowHistory(scanHistory);
				}
				break;
			}
		}
	}

	@Override
	protected void onPause() {
		if (captureView!=null) {
			MipcaCaptureView view = captureView;
			// The handler is set to null at the end of this teardown, so a later pause skips
			// straight to closing the camera.
			if (view.captureHandler != null) {
				// 停止预览和解码线程
				CaptureActivityHandler handler = view.captureHandler;
				handler.state = CaptureActivityHandler.State.DONE;
				CameraManager manager = CameraManager.get();
				if (manager.camera != null && manager.previewing) {
					if (!manager.oneShotPreview) {
						manager.camera.setPreviewCallback(null);
					}
					manager.camera.stopPreview();
					// Clearing both callbacks' handlers keeps late preview or focus results from
					// reaching the handler being dropped.
					manager.previewCallback.setHandler(null, 0);
					manager.autoFocusCallback.setHandler(null, 0);
					manager.previewing = false;
				}
				// The decode thread is sent a stop message and joined before the handler's queued
				// messages are removed and the handler dropped.
				Message.obtain(handler.decodeThread.getHandler(), 2131099655).sendToTarget();
				try {
					handler.decodeThread.join();
				} catch (InterruptedException e) {
				}
				handler.removeMessages(2131099651);
				handler.removeMessages(2131099650);
				view.captureHandler = null;
			}
			// The camera is closed on every pause once a capture view exists, even when no handler
			// was running.
			CameraManager.get().closeCamera();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		if (captureView!=null) {
			MipcaCaptureView view = captureView;
			SurfaceHolder holder = ((SurfaceView) view.findViewById(torvafen.android.libary.R.id.preview_view)).getHolder();
			// 已有 surface 时直接打开相机,否则等待 surface 创建
			if (view.hasSurface) {
				view.initCamera(holder);
			} else {
				holder.addCallback(view);
			}
			view.decodeFormats = null;
			view.characterSet = null;
			captureView.restartPreview();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		if (captureView!=null) {
			// The camera is released only when a capture view was ever created.
			MipcaCaptureView.releaseCamera();
		}
		super.onDestroy();
	}
	/**
	 * 显示识别错误
	 * @param errorMsg 错误信息
	 */
	public void showScanError(String errorMsg) {
		// Confirming closes the loading dialog left open by handleScanResult and restarts the
		// preview for a new scan.
		PromptDialog.showWithCallback(getFragmentManager(),
				new PromptDialog.DialogCallback() {

					@Override
					public void onConfirm() {
						loadingDialog.dismiss();
						if (captureView != null) {
							captureView.restartPreview();
						}
					}
				}, "提示",
				errorMsg, R.string.rescan, -1);
	}

}
