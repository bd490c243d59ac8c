/*
 * Holds the shared ErrorCode constants as implicit public static final fields of an interface.
 * They are grouped into success and failure, HTTP-like client and server codes, temporary-land
 * lookups and drawing-file parsing errors. A helper tells whether a code falls in the server error
 * range.
 */
package com.cyderex.iebps.exception.enums;

import com.cyderex.iebps.exception.ErrorCode;

/**
 * 全局错误码枚举
 * 0-999 系统异常编码保留
 *
 * 一般情况下，使用 HTTP 响应状态码 https://developer.mozilla.org/zh-CN/docs/Web/HTTP/Status
 * 虽然说，HTTP 响应状态码作为业务使用表达能力偏弱，但是使用在系统层面还是非常不错的
 * 比较特殊的是，使用 0 作为成功，不使用 200。
 */
public interface GlobalErrorCodeConstants {

    /**
     * Success is 0 rather than 200, and the generic failure is -1, which lies outside every other
     * range here.
     */
    ErrorCode SUCCESS = new ErrorCode(0, "成功");

    ErrorCode ERROR = new ErrorCode(-1, "失败");

    // ========== 客户端错误段 ==========

    ErrorCode BAD_REQUEST = new ErrorCode(400, "请求参数不正确"); // 例如说：请求参数没有通过校验
    ErrorCode UNAUTHORIZED = new ErrorCode(401, "账号未登录");
    ErrorCode FORBIDDEN = new ErrorCode(403, "没有该操作权限");
    ErrorCode NOT_FOUND = new ErrorCode(404, "请求未找到");
    ErrorCode METHOD_NOT_ALLOWED = new ErrorCode(405, "请求方法不正确");
    ErrorCode LOCKED = new ErrorCode(423, "请求失败，请稍后重试"); // 并发请求，不允许
    ErrorCode TOO_MANY_REQUESTS = new ErrorCode(429, "请求过于频繁，请稍后重试"); // 429 超出请求限制


    // ========== 服务端错误段 ==========

    ErrorCode INTERNAL_SERVER_ERROR = new ErrorCode(500, "系统异常");
    ErrorCode REPEATED_REQUESTS = new ErrorCode(900, "重复请求，请稍后重试"); // 重复请求
    ErrorCode DEMO_DENY = new ErrorCode(901, "演示模式，禁止写操作");

    //================================临时用地（2000+）====================================================
    ErrorCode LAND_TEMPORARY_NOT_FOUND = new ErrorCode(2000_1001, "当前临时用地不存在");
    ErrorCode LAND_INSPECTIONS_NOT_FOUND = new ErrorCode(2000_2001, "当前巡查任务不存在");
    ErrorCode LAND_ACCEPTANCE_NOT_FOUND = new ErrorCode(2000_3001, "当前复垦验收不存在");
    ErrorCode MAIN_PROJECT_NOT_FOUND = new ErrorCode(2000_4001, "当前主体工程不存在");

    // ========== 图形文件解析（9000+） ==========
    ErrorCode CRS_CODE_ERROR = new ErrorCode(9000_1001, "坐标系错误!检查是否为4490坐标系!");
    ErrorCode CPG_FILE_NOT_FOUND = new ErrorCode(9000_1011, "找不到cpg文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode DBF_FILE_NOT_FOUND = new ErrorCode(9000_1012, "找不到dbf文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode PRJ_FILE_NOT_FOUND = new ErrorCode(9000_1013, "找不到prj文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode SBN_FILE_NOT_FOUND = new ErrorCode(9000_1014, "找不到sbn文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode SBX_FILE_NOT_FOUND = new ErrorCode(9000_1015, "找不到sbx文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode SHP_FILE_NOT_FOUND = new ErrorCode(9000_1016, "找不到shp文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode SHX_FILE_NOT_FOUND = new ErrorCode(9000_1017, "找不到shx文件!需要cpg、dbf、prj、sbn、sbx、shp、shx七个文件！");
    ErrorCode SHAPE_ANALYSIS_ERROR = new ErrorCode(9000_1018, "解析出错!请检查7个文件是否同名！");
    ErrorCode TXT_FILE_ERROR = new ErrorCode(9000_1021, "txt文件流出错！");
    ErrorCode TXT_PARSE_ERROR = new ErrorCode(9000_1022, "txt文件解析出错！");
    ErrorCode TXT_MUTI_DATA_ERROR = new ErrorCode(9000_1023, "txt文件存在多条数据！");
    ErrorCode DXF_FILE_ERROR = new ErrorCode(9000_1031, "dxf文件流出错！");
    ErrorCode DXF_PARSE_ERROR = new ErrorCode(9000_1032, "dxf文件解析出错！");
    ErrorCode DXF_LAYER_NOT_FOUND_ERROR = new ErrorCode(9000_1033, "dxf文件找不到图层！");
    ErrorCode DWG_FILE_ERROR = new ErrorCode(9000_1041, "dwg文件流出错！");

    /**
     * UNKNOWN uses 999, the top of the reserved system range.
     */
    ErrorCode UNKNOWN = new ErrorCode(999, "未知错误");



    /**
     * 判断错误码是否是 System 服务的端错误码
     *
     * @param code 错误码
     * @return 是否
     */
    static boolean isServerErrorCode(Integer code) {
        // The range starts at INTERNAL_SERVER_ERROR's code and spans 100 values. If that code is
        // 500, then 500 and 599 pass while 404 and 900 (REPEATED_REQUESTS) do not. null returns
        // false before any unboxing.
        return code != null && code >= INTERNAL_SERVER_ERROR.getCode() && code <= INTERNAL_SERVER_ERROR.getCode() + 99;
    }

}
