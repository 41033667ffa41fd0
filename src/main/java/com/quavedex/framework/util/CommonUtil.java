/*
 * Static helpers for a servlet application: they read values from request attributes, the session
 * and parameters, parse multipart bodies with Commons FileUpload, build and apply date patterns,
 * coerce nulls and numbers, and render result maps as HTML table or XML text. The class keeps no
 * state, so each call stands alone. Most methods lean on nvl, nullOrEmpty, getDataType,
 * getDateFormat and HTMLEncode, so a change to one of those reaches many callers. Parsing a
 * multipart request consumes its body, so getParameters, multipartParameters and fileUpload are
 * alternatives for one request, not steps to chain.
 */
package com.quavedex.framework.util;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.sql.Clob;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

/**
 * 프로젝트 자주 사용하는 Util
 */
public class CommonUtil {

    /**
     * 사용자 로그인 유무 확인
     */
    public static boolean isLogin(HttpServletRequest request) {
        // getSession(false) only tests whether a session exists, without creating one. The later
        // getSession() then returns that same session. The result is true only when "_UserSession"
        // holds a value whose text is not blank.
        return request.getSession(false) != null && !nullOrEmpty(request.getSession().getAttribute("_UserSession"));
    }

    /**
     * 사용자 Session 정보
     */
    public static Object getUserSession(HttpServletRequest request) {
        // Returns null when there is no session, and never creates one; otherwise it returns the
        // raw "_UserSession" attribute, which may itself be null.
        return request.getSession(false) == null ? null : request.getSession().getAttribute("_UserSession");
    }

    /**
     * 결과 Map의 정보
     */
    public static Map<String, Object> getResultSet(HttpServletRequest request) {
        // The Map cast is checked at run time, so a non-Map value stored under "RESULT_SET" throws
        // ClassCastException here. A missing attribute gives null.
        Object result = request.getAttribute("RESULT_SET");
        if ( result != null ) {
            return (Map<String, Object>) result;
        }
        return null;
    }

    /**
     * paramName의 값이 없으면 insteadOf의 값을 가져온다.
     */
     public static Object getParameter(HttpServletRequest request, String paramName, String insteadOf) throws UnsupportedEncodingException {
        // Because the single-key overload returns "" rather than null when nothing is found, the
        // fallback key is tried whenever the first key resolves to blank text. For example, ("id",
        // "userId") returns the "userId" value when "id" is absent or whitespace.
        Object obj = getParameter(request, paramName);
        if(nullOrEmpty(obj)) {
            obj = getParameter(request, insteadOf);
        }
        return obj;
    }

    public static Object getParameter(HttpServletRequest request, String paramName) throws UnsupportedEncodingException {
       // The lookup order is request attribute, then session attribute, then request parameter,
       // and the first non-null wins. The no-argument getSession() creates a session if none
       // exists. Through nvl the result is always a String, and "" when every source is empty.
       Object obj = null;
       if ( request.getAttribute(paramName) != null ) {
           obj = request.getAttribute(paramName);
       } else if ( request.getSession() != null && request.getSession().getAttribute(paramName) != null ) {
           // Session values read here must be Strings; any other type throws ClassCastException.
           obj = (String) request.getSession().getAttribute(paramName);
       } else if ( !ServletFileUpload.isMultipartContent(request) && request.getParameter(paramName) != null ) {
           // Parameters are skipped for multipart requests. URLDecoder turns '+' into a space and
           // "%2B" into '+', so a value "a+b" comes back as "a b". A malformed '%' escape throws
           // IllegalArgumentException.
           obj = URLDecoder.decode(request.getParameter(paramName),"UTF-8");
       }
       return nvl(obj);
   }

   public static Map<String, Object> getParameter(List<Map<String, Object>> data, String paramName, String paramValue) {
       Map<String, Object> result = null;
       // Returns null for a null or empty list and for a blank search value, so callers must
       // null-check the result.
       if(data == null || data.size() < 1) {return null;}
       if(nullOrEmpty(paramValue)) return null;
       Iterator<Map<String, Object>> dataIter = data.iterator();
       while(dataIter.hasNext()) {
           Map<String, Object> dataHash = dataIter.next();
           // Rows are scanned in list order and the first match wins. A non-String value in the
           // searched column throws ClassCastException, and rows lacking the column never match.
           String dataValue = (String) dataHash.get(paramName);
           if(paramValue.equals(dataValue)) {
               result = dataHash;
               break;
           }
       }
       return result;
   }

   public static Map<String, Object> getParameter(String parameter) {
       // Parses "key:value" pairs joined by commas into a new map, always returning a non-null map
       // that is empty for blank input.
       Map<String, Object>  param = new HashMap<String,Object>();
       if(!nullOrEmpty(parameter)) {
           if(parameter.contains(",")) {
              // For "a:1,b,c:x:y" the result is {a=1, b="", c=x}. Only the first two ':' parts of
              // a pair are kept, keys are not trimmed, and a repeated key keeps its last value.
              String comma[] = parameter.split(",");
              for(String item:comma) {
                  String semi[] = item.split(":");
                  if(semi.length > 1) {
                      param.put(semi[0], semi[1]);
                  } else {
                      param.put(semi[0], "");
                  }
              }
              return param;
           }
           // Input without a comma takes this single-pair path, so "k:v" gives {k=v} and "k" gives
           // {k=""}.
           String semi[] = parameter.split(":");
           param.put(semi[0], semi.length > 1 ? semi[1] : "");
       }
       return param;
   }

   public static String getValue(Map<String, Object> data, String paramName) {
       // A null map gives "", but a missing key gives null, because the map value is only cast and
       // not defaulted.
       if(data == null) return "";
       return (String) data.get(paramName);
   }

   /**
    *
    * 멀티파트 Parameter 가져오기.
    *
    * @param request
    * @param formParameter
    * @param fileParameter
    */
   @SuppressWarnings("rawtypes")
   public static void getParameters(HttpServletRequest request, Map<String, Object> formParameter, List<Object> fileParameter) throws Exception {
       // Every part of the multipart body is sorted into one of two caller-supplied collections:
       // form fields go into formParameter keyed by field name, where a repeated name keeps its
       // last value, and file parts are added to fileParameter as FileItem objects.
       ServletFileUpload servletFileUpload = new ServletFileUpload(new DiskFileItemFactory());
       List fileItemsList = servletFileUpload.parseRequest(request);

       Iterator it = fileItemsList.iterator();
       while(it.hasNext()){
           FileItem fileItem = (FileItem) it.next();
           if(fileItem.isFormField()) {
               formParameter.put(fileItem.getFieldName(), fileItem.getString());
           } else {
               fileParameter.add(fileItem);
           }
       }
   }

    /**
     *
     * 멀티파트 Parameter 가져오기.
     *
     * @param request
     * @return 폼 필드 이름과 값
     */
    @SuppressWarnings("rawtypes")
    public static Map<String, Object> multipartParameters(HttpServletRequest request) throws Exception {
        // Same parse as getParameters, but file parts are dropped and only form fields are
        // returned, in a fresh map.
        Map<String, Object> result = new HashMap<String, Object>();
        String fieldName = null;
        String fieldValue = null;
        ServletFileUpload servletFileUpload = new ServletFileUpload(new DiskFileItemFactory());
        List fileItemsList = servletFileUpload.parseRequest(request);

        Iterator it = fileItemsList.iterator();
        while(it.hasNext()){
            FileItem fileItem = (FileItem) it.next();
            if(fileItem.isFormField()) {
                fieldName = fileItem.getFieldName();
                fieldValue = fileItem.getString();
                result.put(fieldName, fieldValue);
            }
        }
        return result;
    }

    /**
     * Data Type Check
     *
     * java.math.BigDecimal
     * java.math.BigInteger
     *
     * java.lang.Byte
     * java.lang.Character
     * java.lang.Double
     * java.lang.Float
     * java.lang.Integer
     * java.lang.Long
     * java.lang.Short
     * java.lang.String
     *
     * java.util.ArrayList
     * java.util.HashMap
     * java.util.List
     * java.util.Map
     *
     * @param obj
     * @return
     */
    public static String getDataType(Object obj) {
        // The first instanceof test that matches decides the label, so the order of the branches
        // matters. A null argument matches none of them and yields "Object", as does any type not
        // listed, such as a Set. translateSize, getResultHTML and getResultXML branch on these
        // exact strings.
        String result = "";

        if(obj instanceof java.util.Map) {
            result = "Map";
        } else if(obj instanceof java.util.HashMap) {
            result = "HashMap";
        } else if(obj instanceof java.util.List) {
            result = "List";
        } else if(obj instanceof java.util.ArrayList) {
            result = "ArrayList";
        } else if(obj instanceof java.math.BigDecimal) {
            result = "BigDecimal";
        } else if(obj instanceof java.math.BigInteger) {
            result = "BigInteger";
        } else if(obj instanceof java.lang.Short) {
            result = "Short";
        } else if(obj instanceof java.lang.Integer) {
            result = "Integer";
        } else if(obj instanceof java.lang.Long) {
            result = "Long";
        } else if(obj instanceof java.lang.Float) {
            result = "Float";
        } else if(obj instanceof java.lang.Double) {
            result = "Double";
        } else if(obj instanceof java.lang.String) {
            result = "String";
        } else if(obj instanceof java.lang.Boolean) {
            result = "Boolean";
        } else if(obj instanceof java.lang.Byte) {
            result = "Byte";
        } else if(obj instanceof java.lang.Character) {
            result = "Character";
        } else {
            result = "Object";
        }

        return result;
    }

    /**
     * 오늘날짜(yyyy-MM-dd)
     *
     * @return
     */
    public static String getToday() {
        // Formats the current instant as year-month-day with '-' separators, in the default time
        // zone.
        return getDate(new Date());
    }

    /**
     * 오늘날짜
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @return
     */
    public static String getToday(String dateFormat) {
        return getDate(new Date(), dateFormat);
    }

    /**
     * 오늘날짜
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @param dateSeparator
     *            : -, /
     * @return
     */
    public static String getToday(String dateFormat, String dateSeparator) {
        return getDate(new Date(), dateFormat, dateSeparator);
    }

    /**
     * 오늘날짜
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @param dateSeparator
     *            : -, /
     * @param dateLocale
     *            : US, EU, 그 외
     * @return : YYYY-MM-DD, MM-DD-YYYY, DD-MM-YYYY
     */
    public static String getToday(String dateFormat, String dateSeparator, String dateLocale) {
        return getDate(new Date(), dateFormat, dateSeparator, dateLocale);
    }

    /**
     * yyyy-MM-dd 포맷으로 변환
     *
     * @param date
     * @return
     */
    public static String getDate(Date date) {
        // getDateFormat with these arguments yields "yyyy-MM-dd". Building a new SimpleDateFormat
        // on every call means no formatter is shared between threads.
        String dateF = getDateFormat("yyyy-MM-dd", "-", "DEFAULT");
        return new SimpleDateFormat(dateF).format(date);
    }

    /**
     * 셋팅된 날짜 포맷으로 변환
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @return date가 null이면 ""
     */
    public static String getDate(Date date, String dateFormat) {
        String dateF = getDateFormat(dateFormat, "-", "DEFAULT");
        // Null dates give "" here, checked after the pattern is built, so an unusual format
        // argument never fails on a null date.
        if(date == null) return "";
        return new SimpleDateFormat(dateF).format(date);
    }

    /**
     * 셋팅된 날짜 포맷으로 변환
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @param dateSeparator
     *            : -, /
     * @return
     */
    public static String getDate(Date date, String dateFormat, String dateSeparator) {
        String dateF = getDateFormat(dateFormat, dateSeparator, "DEFAULT");
        // The date must be non-null, since it goes straight to SimpleDateFormat.format.
        return new SimpleDateFormat(dateF).format(date);
    }

    /**
     * 셋팅된 날짜 포맷으로 변환
     *
     * @param dateFormat
     *            : yyyy, yyyy-MM, yyyy-MM-dd, yyyy-MM-dd HH, yyyy-MM-dd HH:mm, yyyy-MM-dd HH:mm:ss
     * @param dateSeparator
     *            : -, /
     * @param dateLocale
     *            : US, EU, 그 외
     * @return : YYYY-MM-DD, MM-DD-YYYY, DD-MM-YYYY
     */
    public static String getDate(Date date, String dateFormat, String dateSeparator, String dateLocale) {
        // Example: ("yyyy-MM-dd HH:mm", "/", "US") builds "MM/dd/yyyy HH:mm" before formatting.
        String dateF = getDateFormat(dateFormat, dateSeparator, dateLocale);
        return new SimpleDateFormat(dateF).format(date);
    }

    /**
     * [UTIL] String To Date
     *
     * @param date
     * @param locale
     * @return
     * @throws ParseException
     */
    public static Date ConvertDate(String date, String locale) throws ParseException {
        // The pattern comes from XDateLocale.dateFormat for the same string that becomes the
        // Locale language. SimpleDateFormat parses leniently by default, so out-of-range fields
        // roll over instead of failing. Text that matches nothing throws ParseException.
        SimpleDateFormat sd = new SimpleDateFormat( XDateLocale.dateFormat(locale), new Locale(locale) );
        return sd.parse(date);
    }

    /**
     * [UTIL] String To Date
     *
     * @param date
     * @param locale
     * @return
     * @throws ParseException
     */
    public static Date ConvertDateTime(String date, String locale) throws ParseException {
        // Same as ConvertDate, but it takes its pattern from XDateLocale.dateTimeFormat.
        SimpleDateFormat sd = new SimpleDateFormat( XDateLocale.dateTimeFormat(locale), new Locale(locale) );
        return sd.parse(date);
    }

    /**
     * [UTIL] DateTime FOrmat
     *
     * @param dateFormat
     * @param dateSeparator
     * @param dateLocale
     * @return
     */
    public static String getDateFormat(String dateFormat, String dateSeparator, String dateLocale) {
        String date1 = "";
        String date2 = "";
        String date3 = "";
        // The locale only fixes field order: "EU" gives day, month, year; "US" gives month, day,
        // year; anything else, including null, gives year, month, day.
        if ("EU".equals(dateLocale)) {
            date1 = "dd";
            date2 = "MM";
            date3 = "yyyy";
        } else if ("US".equals(dateLocale)) {
            date1 = "MM";
            date2 = "dd";
            date3 = "yyyy";
        } else {
            date1 = "yyyy";
            date2 = "MM";
            date3 = "dd";
        }
        // dateFormat is matched exactly and only decides how many of the ordered fields are used
        // and which time suffix follows them. Example: ("yyyy-MM", "-", "EU") yields "dd-MM", the
        // first two fields in EU order.
        StringBuffer sbDateFormat = new StringBuffer();
        // SYYYY
        if ("yyyy".equals(dateFormat)) {
            sbDateFormat.append(date1);
        }
        // SYYYYMM
        else if ("yyyy-MM".equals(dateFormat)) {
            sbDateFormat.append(date1).append(dateSeparator).append(date2);
        }
        // SYYYYMMDD
        else if ("yyyy-MM-dd".equals(dateFormat)) {
            sbDateFormat.append(date1).append(dateSeparator).append(date2).append(dateSeparator).append(date3);
        }
        // SYYYYMMDDHH
        else if ("yyyy-MM-dd HH".equals(dateFormat)) {
            sbDateFormat.append(date1).append(dateSeparator).append(date2).append(dateSeparator).append(date3).append(" HH");
        }
        // SYYYYMMDDHHMI
        else if ("yyyy-MM-dd HH:mm".equals(dateFormat)) {
            sbDateFormat.append(date1).append(dateSeparator).append(date2).append(dateSeparator).append(date3).append(" HH:mm");
        }
        // SYYYYMMDDHHMISS
        else if ("yyyy-MM-dd HH:mm:ss".equals(dateFormat)) {
            sbDateFormat.append(date1).append(dateSeparator).append(date2).append(dateSeparator).append(date3).append(" HH:mm:ss");
        }
        // 기본값: 연월일
        else {
            // Any unrecognised or null dateFormat falls back to the full three-field date with no
            // time part.
            sbDateFormat.append(date1).append(dateSeparator).append(date2).append(dateSeparator).append(date3);
        }
        return sbDateFormat.toString();
    }

    /********************************************************************
     *
     * Subroutine to add date
     *
     * @param date - (String)꼭 8자리 들어와야함
     * @param type - (String)"yyyyMMdd", "yyyy/MM/dd", "yyyy-MM-dd",
     * @param gubn - (String)"year", "month", "date", "week", "hour", "minute"
     * @param rec  - (int)
     *
     * @return 환산된 날짜가 넘어온다..
     *
     ********************************************************************/
    public static String addDate(String date, String type, String gubn, int rec) {
        String result = "";
        int year = 0;
        int month = 0;
        int day = 0;

        SimpleDateFormat form = null;

        // Null date or pattern, or input shorter than eight characters, returns null rather than
        // throwing.
        if (date == null) return null;
        if (type == null) return null;
        int length = date.length();
        if (length < 8) return null;

        // The first eight characters are always read as yyyyMMdd digits, whatever the type pattern
        // says. Separators such as "yyyy-MM-dd" input would therefore throw NumberFormatException.
        // The month is reduced by one because Calendar months start at zero.
        year = Integer.parseInt(date.substring(0, 4));
        month = Integer.parseInt(date.substring(4, 6)) - 1;
        day = Integer.parseInt(date.substring(6, 8));

        // Calendar.getInstance starts at the current instant and set(y, m, d) leaves its time of
        // day in place, so "hour" and "minute" shifts start from the clock time of the call.
        Calendar cal = Calendar.getInstance();
        cal.set(year, month, day);

        // Calendar.add carries across larger fields and clamps the day of month. Adding one month
        // to the 31st of a month that precedes a 30-day month gives the 30th. An unknown gubn
        // leaves the date unchanged.
        if ("year".equals(gubn)) {
            cal.add(Calendar.YEAR, rec);
        } else if ("month".equals(gubn)) {
            cal.add(Calendar.MONTH, rec);
        } else if ("date".equals(gubn)) {
            cal.add(Calendar.DATE, rec);
        } else if ("week".equals(gubn)) {
            cal.add(Calendar.WEEK_OF_MONTH, rec);
        } else if ("hour".equals(gubn)) {
            cal.add(Calendar.HOUR_OF_DAY, rec);
        } else if ("minute".equals(gubn)) {
            cal.add(Calendar.MINUTE, rec);
        }

        // type is only the output pattern, so the same input can be returned as "yyyyMMdd" or
        // "yyyy/MM/dd".
        form = new SimpleDateFormat(type);

        result = form.format(cal.getTime());
        return result;
    }

    /**
     * 숫자를 원화로 변환.
     */
    public static String getCurrency(long value) {
        // Uses the Korean locale, so the result carries the won symbol and no decimal places.
        return getCurrency(value, java.util.Locale.KOREA);
    }

    /**
     * 숫자를 Locale에 따른 지역통화로 변환.
     */
    public static String getCurrency(long value, Locale locale) {
        NumberFormat moneyFormat = NumberFormat.getCurrencyInstance(locale);
        return moneyFormat.format(value);
    }

    /**
     * Null To Empty
     */
    public static String nvl(Object obj) {
        // Never returns null; any non-null object is turned into text with String.valueOf.
        return (obj == null) ? "" : String.valueOf(obj);
    }

    /**
     * Null To Default
     */
    public static String nvl(Object obj, String dest) {
        // Only null or exactly "" count as empty here, so nvl(" ", "x") returns " ", unlike
        // nullOrEmpty, which trims.
        return (obj == null || "".equals(obj)) ? dest : String.valueOf(obj);
    }

    /**
     * Null Or Empty To Default
     *
     * @param obj
     * @param value1
     * @param value2
     * @return
     */
    public static String nvl(Object obj, String value1, String value2) {
        // Returns one of the two supplied strings and never the object itself: value1 when obj is
        // null or "", otherwise value2.
        return (obj == null || "".equals(obj)) ? value1 : value2;
    }

    /**
     *
     * Long To Long
     *
     * @param obj
     * @param dest
     * @return
     */
    public static long nvl(Object obj, long dest) {
        // Numbers are truncated through longValue, so a BigDecimal of 3.9 becomes 3. Null gives
        // dest. Any other object must be a String holding a whole number: "" or "1.5" throws
        // NumberFormatException, and a non-String throws ClassCastException.
        if(obj instanceof Number) {
            return ((Number) obj).longValue();
        } else {
            return (obj == null) ? dest : Long.parseLong((String) obj);
        }
    }

    /**
     * The trimmed-length test decides blankness, so whitespace-only text counts as empty. The test
     * runs on toString, so an empty list, whose text is "[]", is not empty.
     */
    public static boolean nullOrEmpty(Object obj) {
        return obj == null
                || obj.toString().trim() == ""  // true인 경우 ""
                || obj.toString().trim().length() == 0;
    }

    public static int getInt(String value) {
        // Blank text gives 0, but the value is not trimmed, so " 5" throws NumberFormatException.
        return nullOrEmpty(value) ? 0 : Integer.parseInt(value);
    }

    public static int getInt(Object value) {
        // BigDecimal values are truncated toward zero through intValue. Other objects are parsed
        // from their text, so a Double such as 1.5, or a Long outside the int range, throws
        // NumberFormatException.
        if(value instanceof java.math.BigDecimal) {
            return ((java.math.BigDecimal) value).intValue();
        } else {
            return nullOrEmpty(value) ? 0 : Integer.parseInt(value.toString());
        }
    }

    public static int getInt(BigDecimal value) {
        // The value must be non-null, and any fraction is dropped.
        return value.intValue();
    }

    public static long getLong(String value) {
        return nullOrEmpty(value) ? 0 : Long.parseLong(value);
    }

    public static long getLong(Object value) {
        // Same rules as getInt(Object), with a long range, so "3000000000" parses here but not in
        // getInt.
        if(value instanceof java.math.BigDecimal) {
            return ((java.math.BigDecimal) value).longValue();
        } else {
            return nullOrEmpty(value) ? 0 : Long.parseLong(value.toString());
        }
    }

    public static long getLong(BigDecimal value) {
        return value.longValue();
    }

    public static double getDouble(String value) {
        // Blank text gives 0. Other text goes to Double.parseDouble, which accepts forms such as
        // "1e3".
        return nullOrEmpty(value) ? 0 : Double.parseDouble(value);
    }

    public static double getDouble(BigDecimal value) {
        return value.doubleValue();
    }

    /**
     * Object to String
     *
     * @param original
     * @return
     * @throws Exception
     */
    public static String getString(Object original) throws Exception {
        // String.valueOf turns a null object into the text "null", which is then passed through
        // the charset re-decoding unchanged.
        return getString(String.valueOf(original));
    }

    /**
     * [메소드 개요]
     * 인자로 넘겨진 문자열이 8859_1 charset에서 UTF-8 charset으로 바뀔때 변환을 수행한다.
     * WAS 인코딩이 8859_1 일 때만 사용
     *
     * @param original
     * @return
     * @throws Exception
     */
    public static String getString(String original) throws Exception {
        // Each char is taken back as one ISO-8859-1 byte and the bytes are decoded as UTF-8. This
        // repairs text that was decoded one byte per char, and two such chars forming one UTF-8
        // sequence become a single character. nvl makes null input yield "".
        return new String(nvl(original).getBytes("8859_1"), "UTF-8");
    }

    /**
     * [메소드 개요]
     * 인자로 넘겨진 문자열이 8859_1 charset에서 KSC5601 charset으로 바뀔때 변환을 수행한다.
     * WAS 인코딩이 8859_1 일 때만 사용
     *
     * @param original
     * @return
     * @throws Exception
     */
    public static String getString2(String original) throws Exception {
        // Same byte round trip as getString(String), but the bytes are decoded as EUC-KR.
        return new String(nvl(original).getBytes("8859_1"), "EUC-KR");
    }

    public static String getFileName(String filename, String fileExt) throws Exception {
        // The reverse direction: the name is encoded to EUC-KR bytes and each byte becomes one
        // ISO-8859-1 char, so the bytes survive a Latin-1-only channel. The extension is appended
        // as given, after a '.'.
        return (new String(nvl(filename).getBytes("EUC-KR"), "8859_1")) + "." + fileExt;
    }

    /**
     * File Size를 환산하여 출력
     *
     * @param size
     * @return
     */
    public static String translateSize(Object size) {
        long sizeValue = 0;
        // Each type is dispatched by its getDataType label. A numeric String is parsed and
        // non-numeric text throws NumberFormatException. An Integer, for example 2048, is not
        // listed and comes back as plain "2048", and null comes back as "null".
        if("String".equals(CommonUtil.getDataType(size))) {
            sizeValue = Long.valueOf((String) size);
        } else if("Long".equals(CommonUtil.getDataType(size))) {
            sizeValue = ((Long) size).longValue();
        } else if("BigDecimal".equals(CommonUtil.getDataType(size))) {
            sizeValue = ((BigDecimal) size).longValue();
        } else {
            return String.valueOf(size);
        }
        return translateSize(sizeValue);
    }

    public static String translateSize(String size) {
        // Delegates to the long overload. Null or non-numeric text throws NumberFormatException.
        long sizeValue = Long.valueOf(size).longValue();
        return translateSize(sizeValue);
    }

    public static String translateSize(long size) {
        String result = "";
        // Integer division truncates: 1536 gives "1KByte" and 1048576 gives "1MByte". There is no
        // larger unit, so five binary gigabytes show as "5120MByte".
        if(size < 1024) {
            result = size + "Byte";
        } else if (size < 1024 * 1024) { // 1024 * 1024 = 1mb
            result  = (size / 1024) + "KByte";
        } else { // 1024 * 1024 = 1mb
            result  = (size / (1024 * 1024)) + "MByte";
        }
        return result;
    }


    public static int fromNum(String pageNo, int itemSize){
        // Simplifies to (page - 1) * itemSize, so page "3" with 10 items gives 20. Non-numeric
        // page text throws NumberFormatException.
        return ( Integer.parseInt(pageNo) * itemSize ) +1 - (itemSize+1);
    }

    public static int toNum(String pageNo, int itemSize){
        // Page "3" with 10 items gives 31.
        return ( Integer.parseInt(pageNo) * itemSize ) + 1;
    }

    /**
     *
     * 결과를 HTML포멧 형식으로 출력한다.
     *
     * @param resultSet
     * @param columns
     * @return
     */
    @SuppressWarnings("rawtypes")
    public static String getResultHTML(Map<String, Object> resultSet, String columns) {
        // A null map gives "". Otherwise every entry of the map becomes its own tbody inside one
        // table, in the map's iteration order. All cell text is HTML-escaped.
        if(resultSet == null) return "";
        StringBuffer sb = new StringBuffer();
        sb.append("<table style=\"border:1px thin solid;border-collapse:collapse\">");

        // The header row is written only for non-blank columns. Names are split on ',' without
        // trimming, so "a, b" looks up the key " b".
        if(!nullOrEmpty(columns)) {
            sb.append("\t<thead align=\"center\">");
            sb.append("\t\t<tr>");
            for(String column:columns.split(",")) {
                sb.append("\t\t\t<td>").append(HTMLEncode(nvl(column))).append("</td>");
            }
            sb.append("\t\t</tr>");
            sb.append("\t</thead>");
        }

        for(Map.Entry<String, Object> entry:resultSet.entrySet()) {
            Object value = entry.getValue();
            String dataType = CommonUtil.getDataType(value);
            // A list value is treated as rows of maps, one tr per row, with cells in the order of
            // columns. A missing key becomes an empty cell through nvl.
            if("List".equals(dataType) || "ArrayList".equals(dataType)) {
                List<Map<String, Object>> dataList = (List<Map<String, Object>>) value;
                sb.append("\t<tbody>");
                for(int i = 0; i < dataList.size(); i++) {
                    Map<String, Object> row = dataList.get(i);
                    sb.append("\t\t<tr>");
                    // When columns is blank, nvl gives "" and the split yields one element, "", so
                    // each row gets a single cell holding row.get("").
                    for(String column:nvl(columns).split(",")) {
                        sb.append("\t\t\t<td>").append(HTMLEncode(nvl(row.get(column)))).append("</td>");
                    }
                    sb.append("\t\t</tr>");
                }
                sb.append("\t</tbody>");
            } else if("Map".equals(dataType) || "HashMap".equals(dataType)) {
                sb.append("\t<tbody>");
                    sb.append("\t\t<tr>");
                    for(String column:nvl(columns).split(",")) {
                        sb.append("\t\t\t<td>").append(HTMLEncode(nvl(((Map) value).get(column)))).append("</td>");
                    }
                    sb.append("\t\t</tr>");
                sb.append("\t</tbody>");
            } else {
                sb.append("\t<tbody>");
                    sb.append("\t\t<tr>");
                    sb.append("\t\t\t<td>").append(HTMLEncode(String.valueOf(value))).append("</td>");
                    sb.append("\t\t</tr>");
                sb.append("\t</tbody>");
            }
        }

        sb.append("</table>");
        return sb.toString();
    }

    /**
     *
     * 결과값을 XML포맷 형식으로 출력한다.
     *
     * @param resultSet
     * @return
     */
    public static String getResultXML(Map resultSet) {
        // Delegates with an empty encodingType.
        return getResultXML(resultSet, "");
    }

    public static String getResultXML(Map resultSet, String encodingType) {
        // Each top-level key becomes an element named after it, and keys are written without
        // escaping. A null map gives "".
        if(resultSet == null) return "";
        StringBuffer sb = new StringBuffer();
        Iterator iter = resultSet.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry)iter.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            sb.append("<").append(key).append(">");
            String dataType = CommonUtil.getDataType(value);

            if("List".equals(dataType) || "ArrayList".equals(dataType)) {
                List dataList = (List) value;
                // For a list, a "<key>_CNT" element with the row count comes first. Example: two
                // rows under "LIST" give <LIST_CNT>2</LIST_CNT> followed by two ROW elements.
                sb.append("<").append(key).append("_CNT>").append(dataList.size()).append("</").append(key).append("_CNT>");
                for(int i = 0; i < dataList.size(); i++) {
                    sb.append("<ROW>");
                    // Each list element must be a Map. Every column in a row is wrapped in CDATA
                    // without HTML escaping, and null becomes empty through nvl.
                    Map row = (Map) dataList.get(i);
                    Iterator rowIter = row.entrySet().iterator();
                    while(rowIter.hasNext()) {
                        Map.Entry rowEntry = (Map.Entry)rowIter.next();
                        Object rowKey = rowEntry.getKey();
                        Object rowValue = rowEntry.getValue();
                        if("String".equals(CommonUtil.getDataType(rowValue)) && !CommonUtil.nullOrEmpty(encodingType)) {
                            try {
                                sb.append("<").append(rowKey).append("><![CDATA[").append(rowValue).append("]]></").append(rowKey).append(">");
                            } catch(Exception e) {
                                sb.append("<").append(rowKey).append("><![CDATA[").append(CommonUtil.nvl(rowValue)).append("]]></").append(rowKey).append(">");
                            }
                        } else {
                            sb.append("<").append(rowKey).append("><![CDATA[").append(CommonUtil.nvl(rowValue)).append("]]></").append(rowKey).append(">");
                        }
                    }
                    sb.append("</ROW>");
                }
            } else if("Map".equals(dataType) || "HashMap".equals(dataType)) {
                Iterator mapIter = ((Map) value).entrySet().iterator();
                while(mapIter.hasNext()) {
                    Map.Entry mapEntry = (Map.Entry) mapIter.next();
                    // Keys of a nested map must be Strings. Nested values are HTML-escaped instead
                    // of CDATA-wrapped, and null values appear as the text "null".
                    String mapKey = (String) mapEntry.getKey();
                    Object mapValue = mapEntry.getValue();
                    sb.append("<").append(mapKey).append(">");
                    if("String".equals(CommonUtil.getDataType(mapValue)) && !CommonUtil.nullOrEmpty(encodingType)) {
                        try {
                            sb.append(HTMLEncode(String.valueOf(mapValue)));
                        } catch(Exception e) {
                            sb.append(HTMLEncode(String.valueOf(mapValue)));
                        }
                    } else {
                        sb.append(HTMLEncode(String.valueOf(mapValue)));
                    }
                    sb.append("</").append(mapKey).append(">");
                }
            } else {
                // Scalar values, including null as "null", are HTML-escaped directly inside the
                // key element.
                sb.append(HTMLEncode(String.valueOf(value)));
            }
            sb.append("</").append(key).append(">");
       }
        return sb.toString();
    }

    /**
     * 입력된 Clob 데이터를 String 으로 변환한다.
     */
    public static String clobToString(Clob clobData) throws Exception {
        // A null Clob gives "".
        StringBuffer tempBuffer = new StringBuffer();
        if( clobData != null ){
            char[] buffer = new char[100] ;
            java.io.Reader instream = clobData.getCharacterStream();
            int len;
            // Reads 100 chars at a time until read returns -1 at end of stream, appending only the
            // len chars filled on each pass.
            while ( (len = instream.read(buffer)) > 0 )
            {
                for ( int j = 0; j < len; j++ )
                {
                    tempBuffer.append(buffer[j]);
                }
            }
            instream.close();
        }
        return tempBuffer.toString();
    }

    /**
     * 입력된 Clob 데이터를 String 으로 변환한다.
     */
    public static String clobToString(Object clobData) throws Exception {
        // The argument must be a Clob or null; any other type throws ClassCastException.
        return clobToString((Clob)clobData);
    }


    /**
     * 파일 네임을 위한 Sequence
     *
     * @return F + yyMMdd + 현재 시각(ms)
     */
    public static String getSeq() {
        // "yyyyMMdd" plus the epoch milliseconds, with the first two characters cut off, leaves
        // "F", then the two-digit year, month, day and milliseconds. Two calls within the same
        // millisecond return the same value.
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        return "F" + (sdf.format(new Date(time)) + String.valueOf(time)).substring(2);
    }

    /**
     * get Date String
     *
     * @return
     */
    public static String getDateString() {
        // Fourteen digits: year, month, day, hour (00 to 23), minute and second.
        return getDateString("yyyyMMddHHmmss");
    }

    /**
     * get Date String
     *
     * @param format
     * @return
     */
    public static String getDateString(String format) {
        java.text.SimpleDateFormat sdf = new SimpleDateFormat(format);
        return sdf.format(new Date());
    }

    public static String htmlCombobox(Object dataObj, String labelColumn, String valueColumn) {
        StringBuffer sb = new StringBuffer();
        if(dataObj != null) {
            // A non-null argument must be a List of maps, and the columns must hold Strings or
            // null. The option value attribute comes from labelColumn and the visible text from
            // valueColumn. A missing key shows as "null".
            List<Map<String, Object>> dataList = (List<Map<String, Object>>) dataObj;
            for(int i = 0; i < dataList.size(); i++) {
                Map<String, Object> data = dataList.get(i);
                String codeId = (String) data.get(labelColumn);
                String codeName = (String) data.get(valueColumn);
                sb.append("<option value=\"").append(HTMLEncode(String.valueOf(codeId))).append("\"");
                // Only the first option is marked selected, so an empty list yields "".
                if(i == 0) sb.append(" selected");
                sb.append(">").append(HTMLEncode(String.valueOf(codeName))).append("</option>");
            }
        }
        return sb.toString();
    }

    /**
     * File Upload
     *
     * @param request
     * @return
     * @throws Exception
     */
    public static String fileUpload(HttpServletRequest request) throws Exception {
        String fileName = "";
        // A non-multipart request returns "" without reading the body.
        if(ServletFileUpload.isMultipartContent(request)) {
            DiskFileItemFactory factory = new DiskFileItemFactory();
            ServletFileUpload servletFileUpload = new ServletFileUpload(factory);
            List fileItemsList = servletFileUpload.parseRequest(request);
            Iterator it = fileItemsList.iterator();
            while(it.hasNext()){
                FileItem fileItem = (FileItem) it.next();
                // Form fields and parts without a file name are skipped. With several files, each
                // is written and the path of the last one is returned.
                if(fileItem.isFormField() || nullOrEmpty(fileItem.getName())) {
                    continue;
                } else {
                    fileName = fileItem.getName();
                    // 경로를 제외한 파일명만 사용
                    fileName = "C:/temp/" + fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/")) + 1);
                    File file = new File(fileName);
                    fileItem.write(file);
                }
            }
            return fileName;
        } else {
            return fileName;
        }
    }

    /**
     *
     * Session의 Locale 정보
     *
     * @param session
     * @return Locale
     */
    public static Locale getLocale(HttpSession session) {
        // The session must be non-null, and the attribute must be a String or null. Blank values
        // fall back to the language "ko".
        String locale = (String) session.getAttribute("SESSION_LANG_TYPE");
        if(nullOrEmpty(locale)) {
            locale = "ko";
        }
        return new java.util.Locale(locale);
    }

    /**
     *
     * Error Code를 Parameter로 Locale에 맞는 Message를 반환한다.
     *
     * @param request
     * @param errorCode
     * @return
     */
    public static String getMessage(HttpServletRequest request, String errorCode) {
        if(nullOrEmpty(errorCode)) {return "";}
        // Unlike getLocale, a missing or "" language here defaults to "en", and getSession()
        // creates a session if none exists.
        String systemLang = nvl(request.getSession().getAttribute("SESSION_LANG_TYPE"), "en");
        // A new ResourceManager is built on each call for base name "message" in the session
        // language.
        ResourceManager rm = new ResourceManager("message", new Locale(systemLang));
        return rm.getMessage(errorCode);
    }

    /**
     *
     * Html의 Title을 가져온다.
     *
     * @param menuName
     * @param screenId
     * @return String
     */
    public static String getTitle(String menuName, String screenId) {
        // The single-argument URLDecoder.decode uses the platform default charset. A blank
        // menuName yields only "[screenId]".
        if(nullOrEmpty(menuName)) {
            return "[" + screenId + "]";
        } else {
            return URLDecoder.decode(menuName) + " [" + screenId + "]";
        }
    }

    /**
     * HTML &, ", ', <, > 변환
     *
     * @param str
     * @return
     */
    public static String HTMLEncode(String str) {
        // '&' is replaced first so the ampersands of the later entities are not escaped again.
        // Example: "<a&b>" becomes "&lt;a&amp;b&gt;". Null input throws NullPointerException.
        return str.replaceAll("&", "&amp;").replaceAll("<", "&lt;").replaceAll(">", "&gt;").replaceAll("\"", "&quot;").replaceAll("'", "&#39;");
    }

    /**
     * get Byte String
     *
     * @param s
     * @param start
     * @param length
     * @return
     * @throws Exception
     */
    public static String getByteString(String s, int start, int length) throws Exception {
        // start and length are byte offsets into the platform-default encoding. A range that
        // splits a multi-byte character decodes that fragment as a replacement character, and an
        // out-of-range span throws IndexOutOfBoundsException.
        return new String(s.getBytes(), start, length);
    }

    /**
     * Left문자열
     *
     * @param str
     * @param len
     * @param addStr
     * @return
     */
    public static String LPAD(String str, int len, String addStr){
        if(str == null) {str = "";}
        StringBuffer padded=new StringBuffer();
        // The target compares bytes of str against chars of padding, and whole addStr pieces are
        // appended. LPAD("7", 3, "0") gives "007", and LPAD("7", 4, "ab") gives "abab7", which is
        // longer than 4.
        while(padded.length() < len - str.getBytes().length){
            padded.append(addStr);
        }
        padded.append(str);
        return padded.toString();
    }

    /**
     * Right 문자열
     *
     * @param str
     * @param len
     * @param addStr
     * @return
     */
    public static String RPAD(String str, int len, String addStr){
        if(str == null){str = "";}
        StringBuffer padded=new StringBuffer();
        // Same rule as LPAD, with padding placed after the text: RPAD("ab", 5, "*") gives "ab***".
        // Null text pads from "".
        while(padded.length() < len - str.getBytes().length){
            padded.append(addStr);
        }
        return str + padded.toString();
    }

    /**
     * request Attribute 초기화
     *
     * @param request
     */
    public static void clearAttribute(HttpServletRequest request) {
        // Every request attribute is removed, including "RESULT_SET" and any values getParameter
        // would otherwise find first.
        Enumeration e = request.getAttributeNames();
        while(e.hasMoreElements()) {
            String attName = (String) e.nextElement();
            request.removeAttribute(attName);
        }
    }


}
