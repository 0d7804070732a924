/*
 * Builds command frames sent to the scale and parses the frames and collected payloads the scale
 * sends back, all as static methods with no shared state. The protocol_1 builders start with 0xFE,
 * put the total frame length in byte 1 and a command code in byte 2. They end with the value of
 * Utils.getSumFromByteArray, taken while the last byte is still zero. The protocol_2 parsers take
 * hex text, most of them check a prefix or a minimum length, and they read fixed byte positions,
 * returning 0, -1 or null when the input does not match. The three short builders at the end
 * produce bare two-byte commands with no header or sum.
 */
package com.belnolix.devicelib.scale.protocol.protocol;

import android.util.Log;

import com.belnolix.devicelib.scale.protocol.entity.BHistoryDataInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserFatInfo;
import com.belnolix.devicelib.scale.protocol.entity.BUserInfo;
import com.belnolix.devicelib.scale.protocol.entity.ScaleInfo;
import com.belnolix.devicelib.scale.protocol.entity.Time;
import com.belnolix.devicelib.utils.HexUtil;
import com.belnolix.devicelib.utils.TimeUtils;
import com.belnolix.devicelib.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 脂肪秤OKOK协议
 *
 */
public class ScaleProtocolDecode {

    private static final String TAG = ScaleProtocolDecode.class.getSimpleName();

    /**发送时间 protocol_1*/
    // 0xFE 0X08 0X01 timestamp sum
    public static byte[] protocol_1_1_setTime(long timestamp)
    {
        byte[] order = new byte[8];

        order[0] = (byte) 0xfe;
        order[1] = (byte) 0x08;
        order[2] = (byte) 0x01;

        // The cast keeps only the low 32 bits of timestamp. The four bytes go into bytes 3 to 6 in
        // the order HexUtil.intToByteArray returns them, leaving byte 7 for the sum.
        byte[] b4 = HexUtil.intToByteArray((int) timestamp);
        order[3] = b4[0];
        order[4] = b4[1];
        order[5] = b4[2];
        order[6] = b4[3];
        order[order.length - 1] = Utils.getSumFromByteArray(order);
        return order;
    }

    /**发送用户信息 protocol_1*/
    // 0xFE  PackageLen 0X02 Quantity [ID  Height Age  Sex]…[ID  Height Age  Sex]…sum
    public static List<byte[]> protocol_1_2_synUserInfo(List<BUserInfo> userInfos)
    {
        List<byte[]> orders = new ArrayList<byte[]>();
        int size = userInfos.size();
        int quantity = 3;
        // Caps the count at three, so users past the third are never sent; the frame is 17 bytes
        // (3 + 1 + 4*3 + 1) and order[1] holds 17.
        quantity = size > quantity ? quantity : size;
        if (quantity > 3)
        {
            return orders;
        }
        // fixed size for three users
        byte[] order = new byte[3 + 1 + 4 * 3 + 1];
        order[0] = (byte) 0xfe;
        order[1] = (byte) order.length;
        order[2] = (byte) 0x02;
        order[3] = (byte) quantity;

        int index = 0;
        // User i fills bytes 4+4i to 7+4i. With two users, bytes 4 to 11 are filled and index ends
        // at 11; the next loop then zeroes bytes 12 to 15 before the sum goes into byte 16.
        for (int i = 0; i < quantity; i++)
        {
            BUserInfo userinfo = userInfos.get(i);
            byte[] infos = getUserInfo(userinfo);
            order[4 + i * 4] = infos[0];
            order[4 + i * 4 + 1] = infos[1];
            order[4 + i * 4  + 2] = infos[2];
            order[4 + i * 4  + 3] = infos[3];
            index = 4 + i * 4  + 3;
        }

        for (int i = index + 1; i < order.length - 1; i ++)
        {
            order[i]  = (byte) 0;
        }
        order[order.length - 1] = (byte) Utils.getSumFromByteArray(order);
        // The returned list holds this single frame.
        orders.add(order);
        return orders;
    }

    /**
     * Packs one user as four bytes in the order ID, height, age, sex, taking element 3 of each
     * four-byte array from HexUtil.intToByteArray.
     */
    private static byte[] getUserInfo( BUserInfo userinfo)
    {
        byte[] user = new byte[4];
        byte[] userId1 = HexUtil.intToByteArray(userinfo.getId());
        byte[] height1 = HexUtil.intToByteArray(userinfo.getHeight());
        byte[] age1 = HexUtil.intToByteArray(userinfo.getAge());
        byte[] sex1 = HexUtil.intToByteArray(userinfo.getSex());
        user[0] = userId1[3];
        user[1] = height1[3];
        user[2] = age1[3];
        user[3] = sex1[3];
        return user;
    }

    /**发送设备参数 protocol_1*/
    // 0xFE 0X05 0X03 Unit sum --- 磅 0x00  公斤 0x01  英里 0x02 Stone 0x03
    public static byte[] protocol_1_3_setDeviceParam(int unit)
    {
        byte[] order = new byte[5];

        order[0] = (byte) 0xfe;
        order[1] = (byte) 0x05;
        order[2] = (byte) 0x03;

        byte[] unit1 = HexUtil.intToByteArray(unit);
        // Only element 3 of the converted unit enters the frame, giving FE 05 03 unit sum.
        order[3] = unit1[3];

        order[order.length - 1] = Utils.getSumFromByteArray(order);

        return order;
    }

    /** 请求设备信息 protocol_1 */
    // 0xFE 0X04 0X04  sum
    public static byte[] protocol_1_4_requestDeviceInfo()
    {
        byte[] order = new byte[4];

        order[0] = (byte) 0xfe;
        order[1] = (byte) 0x04;
        order[2] = (byte) 0x04;

        order[order.length - 1] = Utils.getSumFromByteArray(order);

        return order;
    }

    /**  修改用户信息 protocol_1 */
    // 0xFE 0X09 0X05 Quantity--- [ID  Height Age  Sex]   sum
    public static byte[] protocol_1_5_ediitUserNumberData(BUserInfo userInfo, int number)
    {
        byte[] order = new byte[9];

        order[0] = (byte) 0xfe;
        order[1] = (byte) 0x09;
        order[2] = (byte) 0x05;

        // Byte 3 carries number and bytes 4 to 7 the user fields, packed as getUserInfo packs
        // them; the sum lands in byte 8.
        byte[] number1 = HexUtil.intToByteArray(number);
        order[3] = number1[3];

        byte[] user = new byte[4];
        byte[] userId1 = HexUtil.intToByteArray(userInfo.getId());
        byte[] height1 = HexUtil.intToByteArray(userInfo.getHeight());
        byte[] age1 = HexUtil.intToByteArray(userInfo.getAge());
        byte[] sex1 = HexUtil.intToByteArray(userInfo.getSex());
        user[0] = userId1[3];
        user[1] = height1[3];
        user[2] = age1[3];
        user[3] = sex1[3];

        order[4] = user[0];
        order[5] = user[1];
        order[6] = user[2];
        order[7] = user[3];

        order[order.length - 1] = Utils.getSumFromByteArray(order);

        return order;
    }


    /**  获取动作数据 protocol_1 */
    // 0xFE 0X05 0x64  --- protocol_2_8
    public static byte[] protocol_1_6_getActionData(String  mac)
    {

        byte[] order = new byte[5];
        order[0] = (byte) 0xfe;
        order[1] = (byte) 0x05;

        order[2] = (byte) 0x64;
        // Spaces are removed before conversion and only the MAC byte at index 2 is sent. A MAC of
        // fewer than three bytes makes that index throw.
        byte[] macByte = HexUtil.hexStringToBytes(mac.replace(" ", ""));

        order[3] = macByte[2];
        order[order.length - 1] = Utils.getSumFromByteArray(order);

        return order;
    }

    /** 不稳定的体重数据 protocol_2 */
    //FD 06 01 weight weight checksum
    public static int protocol_2_1_getInstabilyWeightData(String recieveData)
    {
        if (recieveData != null)
        {
            // substring(0, 6) throws if fewer than six characters remain after removing spaces. A
            // match needs the FD0601 prefix in either letter case and exactly six bytes. Anything
            // else, null included, yields 0, which looks the same as a zero reading.
            String substring = recieveData.replace(" ", "").substring(0, 6);
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            if ("FD0601".equalsIgnoreCase(substring) && recievedBytes.length == 6)
            {
                byte[] weight = new byte[2];
                weight[0] = recievedBytes[3];
                weight[1] = recievedBytes[4];
                // The raw two-byte value is returned unscaled, whereas protocol_2_2 divides its
                // value by ten.
                int weight1 = HexUtil.byteArrayToInt(weight);
                return weight1;
            }
        }
        return 0;
    }

    /** 稳定的体重数据 protocol_2 */
    //FD 06 02 weight weight checksum
    public static float protocol_2_2_getStableWeightData(String recieveData)
    {
        if (recieveData != null)
        {
            String substring = recieveData.replace(" ", "").substring(0, 6);
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            if ("FD0602".equalsIgnoreCase(substring) && recievedBytes.length == 6)
            {
                float fat = 0;
                byte[] data = new byte[2];
                data[0] = recievedBytes[3];
                data[1] = recievedBytes[4];
                int weight = HexUtil.byteArrayToInt(data);
                // The raw value is in tenths, so 653 becomes 65.3. The method returns 0 on null or
                // any mismatch, as protocol_2_1 does.
                fat = (float) (weight * 1.0 / 10);
                return fat;
            }
        }

        return 0;
    }

    /** 脂肪信息协议 protocol_2*/
    //xx xx 20 64  xx xx 0x28 0x14  xx 0xfa  xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx xx
    public static BUserFatInfo protocol_2_3_getFatInfo(String recieveData)
    {
        if (recieveData != null)
        {
            BUserFatInfo fatInfo = new BUserFatInfo();
            float fat = 0;
            BUserInfo userInfo = new BUserInfo();
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            // Fewer than 21 bytes gives null, and bytes past index 20 are ignored.
            if (recievedBytes.length < 21)
            {
                return null;
            }

            // Bytes 0 to 3 are single-byte ID, height, age and sex.
            userInfo.setId(HexUtil.byteArrayToInt(recievedBytes[0]));
            userInfo.setHeight(HexUtil.byteArrayToInt(recievedBytes[1]));
            userInfo.setAge(HexUtil.byteArrayToInt(recievedBytes[2]));
            userInfo.setSex(HexUtil.byteArrayToInt(recievedBytes[3]));

            byte[] weightByte = new byte[2];
            weightByte[0] = recievedBytes[4];
            weightByte[1] = recievedBytes[5];
            // Bytes 4 and 5 hold weight in tenths, so a raw 700 gives 70.0.
            int weightInt = HexUtil.byteArrayToInt(weightByte);
            //这里获取体重
            userInfo.setWeight((float) (weightInt * 1.0) / 10.0F);
            fatInfo.setUser(userInfo);

            // Byte 6 is the unit code, stored as read.
            fatInfo.setUnit(HexUtil.byteArrayToInt(recievedBytes[6]));

            // 以下数值精确到小数点后一位
            fat = 0;
            // The pairs 7-8, 9-10, 11-12, 13-14 and 17-18 become fat, water, bone, muscle and BMI,
            // each divided by ten, so a raw 235 becomes 23.5.
            byte[] data2 = new byte[2];
            data2[0] = recievedBytes[7];
            data2[1] = recievedBytes[8];
            fat = HexUtil.byteArrayToInt(data2);
            fatInfo.setFat((float) (fat * 1.0 / 10));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[9];
            data2[1] = recievedBytes[10];
            fat = HexUtil.byteArrayToInt(data2);
            fatInfo.setWater((float) (fat * 1.0 / 10));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[11];
            data2[1] = recievedBytes[12];
            fat = HexUtil.byteArrayToInt(data2);
            fatInfo.setBone((float) (fat * 1.0 / 10));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[13];
            data2[1] = recievedBytes[14];
            fat = HexUtil.byteArrayToInt(data2);
            fatInfo.setMuscle((float) (fat * 1.0 / 10));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[15];
            data2[1] = recievedBytes[16];
            // BMR from bytes 15 and 16 is kept as the raw integer, not divided by ten.
            fatInfo.setBmr(HexUtil.byteArrayToInt(data2));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[17];
            data2[1] = recievedBytes[18];
            fat = HexUtil.byteArrayToInt(data2);
            fatInfo.setBmi((float) (fat * 1.0 / 10));

            fat = 0;
            data2 = new byte[2];
            data2[0] = recievedBytes[19];
            data2[1] = recievedBytes[20];
            // Visceral fat from bytes 19 and 20 is likewise kept unscaled.
            fatInfo.setVisceralFat(HexUtil.byteArrayToInt(data2));

            return fatInfo;
        }
        return null;
    }


    /** 设备信息协议 protocol_2 */
    // 0xFE 0X0A 0X04 电量 单位 设备类型 固件版本 sum
    public static ScaleInfo protocol_2_4_getDeviceInfo(String recieveData)
    {
        if (recieveData != null)
        {
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            // Needs at least ten bytes. Only byte 2 is compared, to 0x04, before the fields are
            // read.
            if (recievedBytes.length > 9)
            {
                byte[] data2 = new byte[1];
                data2[0] = recievedBytes[2];
                if (HexUtil.byteArrayToInt(data2) == 0x04)
                {
                    ScaleInfo scale = new ScaleInfo();
                    // Bytes 3, 4 and 5 become the electric, unit and type values.
                    int electric = HexUtil.byteArrayToInt(recievedBytes[3]);
                    int unit = HexUtil.byteArrayToInt(recievedBytes[4]);
                    int type = HexUtil.byteArrayToInt(recievedBytes[5]);
                    // software starts at the array length so that, if no comma is found, the
                    // second loop starts past the end and adds nothing.
                    int software = recievedBytes.length;
                    String softwareVersion = "";

                    // Reads bytes 6 through length-7 as characters, stopping at a comma. For 16
                    // bytes with a comma at index 8, it takes bytes 6 and 7 and sets software to
                    // 8.
                    for (int i = 6; i < recievedBytes.length - 6; i++)
                    {
                        char c = (char) HexUtil.byteArrayToInt(recievedBytes[i]);
                        if (c ==',')
                        {
                            software = i;
                            break;
                        }
                        softwareVersion = softwareVersion + c;
                    }
                    // the part after the comma is appended to the version too
                    for (int i = software + 2; i < recievedBytes.length - 1; i++)
                    {
                        // Continuing that example, bytes 10 to 14 are appended; the byte just
                        // after the comma and the final byte are both left out.
                        softwareVersion = softwareVersion + (char) HexUtil.byteArrayToInt(recievedBytes[i]);
                    }

                    scale.setElectric(electric);
                    scale.setUint(unit);
                    scale.setType(type);
                    // No hardware version is read, so it is set to an empty string.
                    scale.setHardwareVersion("");
                    scale.setSoftwareVersion(softwareVersion);

                    return scale;
                }
            }
        }

        return null;
    }

    /** 用户信息 protocol_2 */
    // [ID  Height Age  Sex]…[ID  Height Age  Sex]…
    public static List<BUserInfo> protocol_2_5_getUserInfo(String recieveData)
    {
        // Returns null only for null input; otherwise the list may be empty.
        if (recieveData != null)
        {
            List<BUserInfo> userInfos = new ArrayList<BUserInfo>();
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            byte[] data2;
            // Walks four-byte groups while four bytes remain, so 9 bytes give groups at 0 and 4
            // and the last byte is ignored. A user ID of 0 ends the list early.
            for (int i = 0; i <= recievedBytes.length - 4; i = i + 4)
            {
                BUserInfo userinfo = new BUserInfo();
                data2 = new byte[1];
                data2[0] = recievedBytes[i];
                int userId = HexUtil.byteArrayToInt(data2);
                if (userId == 0)
                {
                    break;
                }

                data2 = new byte[1];
                data2[0] = recievedBytes[i + 1];
                int height = HexUtil.byteArrayToInt(data2);

                data2[0] = recievedBytes[i + 2];
                int age = HexUtil.byteArrayToInt(data2);

                data2[0] = recievedBytes[i + 3];
                int sex = HexUtil.byteArrayToInt(data2);

                userinfo.setId(userId);
                userinfo.setHeight(height);
                userinfo.setAge(age);
                userinfo.setSex(sex);
                userInfos.add(userinfo);
            }
            return userInfos;
        }
        return null;
    }

    /** 获取时间 protocol_2 */
    // 0xFD 0X08 0X06 Timestamp sum
    public static int protocol_2_6_getDeviceTime(String recieveData)
    {
        if (recieveData != null)
        {
            String substring = recieveData.replace(" ", "").substring(0, 6);
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            // Matches FD0806 in either letter case with exactly eight bytes. Bytes 3 to 6 are
            // combined by HexUtil.byteArrayToInt in that order, and any other input returns 0.
            if ("FD0806".equalsIgnoreCase(substring) && recievedBytes.length == 8)
            {
                byte[] datas = new byte[4];

                datas[0] = recievedBytes[3];
                datas[1] = recievedBytes[4];
                datas[2] = recievedBytes[5];
                datas[3] = recievedBytes[6];
                int data = HexUtil.byteArrayToInt(datas[0], datas[1], datas[2], datas[3]);
                return data;
            }
        }

        return 0;
    }

    /** 历史数据协议 protocol_2 7 */
    //  timestamp(4) + 脂肪信息
    public static BHistoryDataInfo protocol_2_7_getHistoryData(String recieveData)
    {
        if (recieveData != null)
        {
            BHistoryDataInfo historyDataInfo = new BHistoryDataInfo();
            byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
            Log.e(TAG,""+ recievedBytes.length);
            // At least 23 bytes pass this check. The fat decode needs 21 bytes after the 4-byte
            // timestamp, so inputs of 23 or 24 bytes give a record whose history data is null.
            if (recievedBytes.length < 23)
            {
                return null;
            }

            // Bytes 0 to 3 are seconds. With a 3600-second offset from TimeUtils, 1700003600
            // becomes 1700000000, then 1700000000000 milliseconds for Time.
            long data = HexUtil.byteArrayToLong(recievedBytes[0], recievedBytes[1], recievedBytes[2], recievedBytes[3]);
            data -= TimeUtils.getTimeZoneForSecond();
            Time time = new Time(data * 1000);
            historyDataInfo.setHistoryTime(time);

            recieveData = recieveData.replace(" ", "");
            // Once spaces are removed, the first eight characters are the four timestamp bytes,
            // and the remainder is decoded by protocol_2_3.
            recieveData = recieveData.substring(8);

            Log.e(TAG,"" + recieveData.length());

            BUserFatInfo fatData = ScaleProtocolDecode.protocol_2_3_getFatInfo(recieveData);

            historyDataInfo.setHistoryData(fatData);

            return historyDataInfo;
        }
        return null;
    }

    /** 错误码 protocol_2 */
    public static int protocol_2_8_1_getErrorCode(String recieveData)
    {
        if (recieveData != null)
        {
            // The length test counts raw characters, spaces included, and the prefix must be
            // uppercase FD0563. Byte 3 is returned as the code, and -1 means no match.
            if (recieveData.length() > 8 && recieveData.replace(" ", "").startsWith("FD0563"))
            {
                byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
                return HexUtil.byteArrayToInt(recievedBytes[3]);
            }
        }
        return -1;
    }

    /** 针对指令设备响应 protocol_2 */

    /*  0x01 1st fat-scale  unsetup param  (disposable incept)
        0x02 2nd fat-scale  setup param
        0x03 Object type incorrect
        0x04 Check range out，overflowed
        0x05 check_number－mismatch. resend it
        0x06 other machine can use cmd
*/
    public static int protocol_2_2_9_getDeviceResponse(String recieveData)
    {
        if (recieveData != null && recieveData.length() > 8)
        {
            // This prefix is matched only in lowercase, so an uppercase FD0564 returns -1. Byte 3
            // carries one of the codes listed above.
            if (recieveData.replace(" ", "").startsWith("fd0564"))
            {
                byte[] recievedBytes = HexUtil.hexStringToBytes(recieveData);
                return HexUtil.byteArrayToInt(recievedBytes[3]);
            }
        }
        return -1;
    }


    /** 与设备交互 */
    /**  设置单位 */
    public static byte[] setDeviceUnit(int unit)
    {
        // Two bytes: 0x08, then element 3 of the converted unit. Unlike protocol_1_3, there is no
        // FE header, length or sum.
        byte[] order = new byte[2];
        order[0] = (byte) 0x08;
        order[1] = HexUtil.intToByteArray(unit)[3];
        return order;
    }

    /**  设置体重或体脂 */
    public static byte[]  setWeightMode (int mode)
    {
        byte[] order = new byte[2];
        // The mode byte comes first, followed by 0x00.
        order[0] = HexUtil.intToByteArray(mode)[3];
        order[1] = 0x00;
        return order;
    }


    /**
     * 历史数据指令
     */
    public static byte[] historyBytes()
    {
        // Fixed bytes 04 00, with no header or sum.
        byte[] order = new byte[2];
        order[0] =  0x04;
        order[1] =  0;
        return order;
    }

}
