package com.brilevex.motioncamera.utils;

import com.brilevex.common.model.motioncamera.MotioncameraAccount;
import com.brilevex.common.model.motioncamera.motioncameramodel.VideoPictureCommonParameter;
import com.brilevex.motioncamera.communication.Communication;

/**
 * Sets one of the detail parameters (ISO, EV, shutter, white balance) from the pickers: the list
 * index is stored with its auto flag (index 0, or 40 for EV) and the value is sent to the camera.
 * The reply parser puts the index back from its _Old value when the camera refuses it.
 */
public class DetailParameterUtils {

    public enum DetailParameterType {ISO, EV, SEC, WB}

    public static void changeDetailParameter(DetailParameterType type, int index, String value) {
        VideoPictureCommonParameter parameter = MotioncameraAccount.getInstance().userInfo.parameterModel.videoPictureCommonParameter;
        switch (type) {
            case ISO:
                parameter.ISO = index;
                parameter.ISOIsAuto = index == 0;
                Communication.getInstance().SP_SET_ISO(value);
                break;
            case EV:
                parameter.EV = index;
                parameter.EVIsAuto = index == 40;
                Communication.getInstance().SP_SET_EV(value);
                break;
            case SEC:
                parameter.SEC = index;
                parameter.SECIsAuto = index == 0;
                Communication.getInstance().SP_SET_SHUTTER(value);
                break;
            case WB:
                parameter.WB = index;
                parameter.WBIsAuto = index == 0;
                Communication.getInstance().SP_SET_WB(value);
                break;
        }
    }
}
