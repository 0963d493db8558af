/*
 * View contract that receives ID card results from both status loading and upload.
 */
package app.lantaren.idcard;

import app.view.BaseView;

import com.app.model.protocol.bean.UploadIdCard;

/**
 * describe：实名认证上传contracts
 */

public interface IdCardUploadView extends BaseView {
     void onIdCardUploaded(UploadIdCard uploadIdCard);
}
