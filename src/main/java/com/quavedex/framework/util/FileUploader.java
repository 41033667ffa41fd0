/*
 * Parses a multipart HTTP request with Commons FileUpload, copying ordinary form fields into the
 * caller's map and writing each non-empty uploaded file under destPath with a generated name.
 * Details of each saved file go into the caller's list as a map keyed FILE_ID, FILE_NAME,
 * FILE_EXT, FILE_SIZE and FILE_PATH. Callers set destPath and any limits after construction and
 * before calling fileUpload.
 */
package com.quavedex.framework.util;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.log4j.Logger;

public class FileUploader {
    private final Logger log = Logger.getLogger(this.getClass());
    
    private HttpServletRequest request;
    private String destPath;
    private long totalSizeLimit;
    private long fileSizeLimit;
    private long fileNameLimit;

    private static String FILE_ID = "FILE_ID";
    private static String FILE_NAME = "FILE_NAME";
    private static String FILE_EXT = "FILE_EXT";
    private static String FILE_SIZE = "FILE_SIZE";
    private static String FILE_PATH = "FILE_PATH";
    private static String STATUS = "STATUS";

    /**
     * The fields are still 0 here, so these checks always apply the defaults: 40 MB (41,943,040
     * bytes) for both size limits and 200 for fileNameLimit.
     */
    public FileUploader(HttpServletRequest request) {
        if(totalSizeLimit < 1)
            totalSizeLimit = 1024 * 1024 * 40;
        
        if(fileSizeLimit < 1)
            fileSizeLimit = 1024 * 1024 * 40;
        
        if(fileNameLimit < 1)
            fileNameLimit = 200;
        
        this.request = request;
        this.destPath = "";
    }
    
    @SuppressWarnings("unchecked") 
    public void fileUpload(Map formParam, List uploadParam) throws Exception {
        String fileName = "";
        long fileSize = 0;

        // A request that is not multipart returns without touching formParam or uploadParam.
        if(!ServletFileUpload.isMultipartContent(this.request)) return;
        
        DiskFileItemFactory factory = new DiskFileItemFactory();
        ServletFileUpload servletFileUpload = new ServletFileUpload(factory);
        servletFileUpload.setHeaderEncoding("UTF-8");
        // setSizeMax caps the whole request at totalSizeLimit, while fileSizeLimit is checked for
        // each file below.
        servletFileUpload.setSizeMax(totalSizeLimit);
        
        List fileItemsList = servletFileUpload.parseRequest(this.request);
        Iterator it = fileItemsList.iterator();
        while(it.hasNext()) {
            FileItem fileItem = (FileItem) it.next();
            String fieldName = fileItem.getFieldName();
            
            if(fileItem.isFormField()) { 	//사용자가 입력한 폼데이터 필드에 대한 처리
                String fieldValue = CommonUtil.getString(fileItem.getString());
                // Repeated field names overwrite one another, so only the last value of a field is
                // kept.
                formParam.put(fieldName, fieldValue);
            } else { 			//사용자가 입력한 폼데이터가 아닌 첨부한 파일에 대한 처리
                fileName = fileItem.getName();
                fileSize = fileItem.getSize();
                
                // Throwing ends the loop, but files already written for this request stay on disk
                // and in uploadParam. The message gives the amount over the limit, formatted by
                // CommonUtil.translateSize.
                if(fileSize > fileSizeLimit){
                    String cnvtSize = CommonUtil.translateSize((fileSize - fileSizeLimit));
                    throw new Exception(fileName + " 파일의 크기가 " + cnvtSize + "를 초과하였습니다.\n");
                }

                // Zero-byte parts, such as an empty file input, are skipped.
                if(fileSize > 0) {
                    // Strips any client-side directory, whichever separator it uses:
                    // "C:\docs\Report.PDF" becomes "Report.PDF".
                    fileName = fileName.substring(Math.max(fileName.lastIndexOf("\\"), fileName.lastIndexOf("/")) + 1);
                    // The extension is the lower-cased text after the last dot, so "Report.PDF"
                    // gives "pdf" and a name with no dot gives "".
                    int at = fileName.lastIndexOf(".");

                    //파일 확장자
                    String fileNameExt = at < 0 ? "" : fileName.substring(at + 1).toLowerCase();
                    
                    //저장용 파일명(파일명충돌방지)
                    String fileId = CommonUtil.getSeq();

                    // This changes the field itself, so an empty destPath becomes "/", and the
                    // added slash stays for later calls and for getDestPath.
                    if (destPath.endsWith("/") == false){
                        destPath = destPath + "/";
                    }
                    
                    //조회용 파일객체생성
                    File file = new File(destPath + fileId + "." + fileNameExt);

                    //조회용 파일로 사용자가 업로드한 파일 복사
                    fileItem.write(file);
	                
                    //파일정보 저장
                    Map uploadFile = new HashMap();
                    // FILE_NAME keeps the client's name while the file on disk is named after
                    // fileId plus the extension; FILE_SIZE is stored as a String.
                    uploadFile.put(FILE_ID, fileId);
                    uploadFile.put(FILE_NAME, fileName);
                    uploadFile.put(FILE_EXT, fileNameExt);
                    uploadFile.put(FILE_SIZE, String.valueOf(fileSize));
                    uploadFile.put(FILE_PATH, destPath);
                    
                    //파일 업로드 값 쌓기
                    uploadParam.add(uploadFile);
                }
            }
        }
    }

    public String getDestPath() {
        return destPath;
    }
    
    
    public void setDestPath(String destPath) {
        this.destPath = destPath;
    }

    public long getFileSizeLimit() {
        return fileSizeLimit;
    }
    
    public void setFileSizeLimit(long fileSizeLimit) {
        this.fileSizeLimit = fileSizeLimit;
    }

    public long getTotalSizeLimit() {
        return totalSizeLimit;
    }
    
    public void setTotalSizeLimit(long totalSizeLimit) {
        this.totalSizeLimit = totalSizeLimit;
    }

    public long getFileNameLimit() {
        return fileNameLimit;
    }
    
    public void setFileNameLimit(long defaultFileNameLimit) {
        this.fileNameLimit = defaultFileNameLimit;
    }
}
