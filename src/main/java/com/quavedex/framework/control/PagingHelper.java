/*
 * Builds an HTML pager with a first-page arrow, a previous arrow, a window of page-number links, a
 * next arrow and a last-page arrow, each link calling goPage. Callers set itemCount (total rows),
 * itemSize (rows per page), pageSize (page numbers per window) and pageNo, then call getPageList.
 * getFromNum and getToNum derive row bounds for the current page from the same fields. setImgPath
 * has to come before the first getPageList, because loadImage rewrites the arrow fields only once.
 * Every getPageList recomputes pageCount, overwriting any value given to setPageCount.
 */
package com.quavedex.framework.control;

import com.quavedex.framework.util.CommonUtil;

import org.apache.log4j.Logger;

public class PagingHelper {
	private final Logger log = Logger.getLogger(getClass());
	
	/**
	 * The page number starts from 1.
	 */
	private long pageNo = 1;
	/**
	 * The number of page links shown in one window.
	 */
	private long pageSize = 10;
	private long pageCount = 0;
	/**
	 * The number of rows on one page.
	 */
	private long itemSize = 10;
	private long itemCount = 0; // total record
	private long fromNum = 0;
	private long toNum = 0;
	private String imgPath = "";
	private String imgPrevEnd = "btnPrevEnd.gif";
	private String imgPrev = "btnPrev.gif";
	private String imgNext = "btnNext.gif";
	private String imgNextEnd = "btnNextEnd.gif";
	/**
	 * Appended after the page number in every goPage call. It is empty by default, giving
	 * goPage(n).
	 */
	private String pageGubun ="";
	/**
	 * Set on the first loadImage call so that the arrow fields, once rewritten, are never wrapped
	 * a second time.
	 */
	private boolean imageLoaded = false;
	
	/**
	 * With no image path the four arrows are plain Unicode symbols. Otherwise each file name is
	 * wrapped in an img tag under imgPath, and that markup replaces the name stored in the field,
	 * once: a later rendering keeps the markup.
	 */
	private void loadImage() {
		if(imageLoaded) return;
		imageLoaded = true;
		if(imgPath == null || "".equals(imgPath)) {
			imgPrev = "\u25c1";
			imgPrevEnd = "\u25c0";
			imgNext = "\u25b7";
			imgNextEnd = "\u25b6";
		} else {
			StringBuilder imgtemp = new StringBuilder("<img src=\"");
			imgtemp.append(this.imgPath).append(this.imgPrev);
			imgtemp.append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\"");
			imgtemp.append(" onmouseover=\"ImgOn(this);\" onmouseout=\"ImgOut(this);\">");
			imgPrev = imgtemp.toString();
			
			imgtemp = new StringBuilder("<img src=\"");
			imgtemp.append(this.imgPath).append(this.imgPrevEnd);
			imgtemp.append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\"");
			imgtemp.append(" onmouseover=\"ImgOn(this);\" onmouseout=\"ImgOut(this);\">");
			imgPrevEnd = imgtemp.toString();
			
			imgtemp = new StringBuilder("<img src=\"");
			imgtemp.append(this.imgPath).append(this.imgNext);
			imgtemp.append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\"");
			imgtemp.append(" onmouseover=\"ImgOn(this);\" onmouseout=\"ImgOut(this);\">");
			imgNext = imgtemp.toString();
			
			imgtemp = new StringBuilder("<img src=\"");
			imgtemp.append(this.imgPath).append(this.imgNextEnd);
			imgtemp.append("\" border=\"0\" align=\"absmiddle\" style=\"cursor:hand\"");
			imgtemp.append(" onmouseover=\"ImgOn(this);\" onmouseout=\"ImgOut(this);\">");
			imgNextEnd = imgtemp.toString();
		}
	}
	
    public String getPageList() {
    	if (log.isDebugEnabled()) {log.debug("start Rendering");}
		// With no rows the result is "", and loadImage is not run.
		if(itemCount<1) return "";
		loadImage();
        StringBuffer sb = new StringBuffer();
        long pageFm = 0;
        long pageTo = 0;

        // Ceiling of itemCount/itemSize. With 25 items at 10 per page, 25/10 gives 2, and because
        // 2 < 2.5 the result rises to 3. An itemSize of 0 with itemCount above 0 throws
        // ArithmeticException in the long division.
        pageCount = (itemCount <= itemSize)?1:(itemCount/itemSize);
        if(pageCount < ((double)itemCount/itemSize)) pageCount++;
		// Setting pageFm & pageTo
		pageFm = (((pageNo-1)/pageSize)*pageSize)+1;
		pageTo = (((pageNo-1)/pageSize)*pageSize)+pageSize;
		if(pageCount<pageTo) pageTo = pageCount;
		
		// The first-page arrow always links to page 1, even when the current page is 1.
		sb.append("<a href=\"javascript:goPage(1").append(this.pageGubun).append(");\">");
		sb.append(this.imgPrevEnd).append("</a>");
		sb.append("&nbsp;");

		// Outside the first window, the previous arrow jumps to the last page of the previous
		// window, pageFm-1 (10 for the window 11..20). Otherwise it is drawn without a link.
		if( pageNo>pageSize) {
			sb.append("<a href=\"javascript:goPage(").append(String.valueOf(pageFm-1)).append(this.pageGubun).append(");\">");
	    	sb.append(this.imgPrev).append("</a>");
	    } else {
	    	sb.append(this.imgPrev);
	    }
		
		sb.append("&nbsp;&nbsp;");

		for(long i=pageFm; i<=pageTo; i++) {
			// The separator goes before every number except page 1, so a window that starts at 11
			// also begins with "/".
			if(i>1) {
				sb.append("/&nbsp;");
			}
			// The current page is shown as red text rather than a link.
			if( i==pageNo ) {
				sb.append("<font color=red>").append(String.valueOf(i)).append("</font>");
				sb.append("&nbsp;");
			} else {
				sb.append("<a href=\"javascript:goPage(").append(i).append(this.pageGubun).append(");\">");
				sb.append(String.valueOf(i)).append("</a>");
				sb.append("&nbsp;");
			}
		}
		
		sb.append("&nbsp;");

		// The next arrow links to pageTo+1, the first page of the next window, only when pages
		// remain beyond this window.
		if( pageTo<pageCount ) {
			sb.append("<a href=\"javascript:goPage(").append(String.valueOf(pageTo+1)).append(this.pageGubun).append(");\">");
	    	sb.append(this.imgNext).append("</a>");
	    } else {
	    	sb.append(this.imgNext);
	    }

		sb.append("&nbsp;");
		// The last-page arrow always links to pageCount.
		sb.append("<a href=\"javascript:goPage(").append(String.valueOf(pageCount)).append(this.pageGubun).append(");\">");
		sb.append(this.imgNextEnd).append("</a>");
        return sb.toString();
    }

	public long getItemCount() {
		return itemCount;
	}

	public void setItemCount(long itemCount) {
		this.itemCount = itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = CommonUtil.getLong(itemCount);
	}

	public long getItemSize() {
		return itemSize;
	}

	public void setItemSize(long itemSize) {
		this.itemSize = itemSize;
	}
	
	public void setItemSize(String itemSize) {
		this.itemSize = CommonUtil.getLong(itemSize);
	}
	
	public long getPageCount() {
		return pageCount;
	}

	public void setPageCount(long pageCount) {
		this.pageCount = pageCount;
	}
	
	public void setPageCount(String pageCount) {
		this.pageCount = CommonUtil.getLong(pageCount);
	}

	public long getPageNo() {
		return pageNo;
	}

	public void setPageNo(long pageNo) {
		this.pageNo = pageNo;
	}
	
	public void setPageNo(String pageNo) {
		this.pageNo = CommonUtil.getLong(pageNo);
	}

	public long getPageSize() {
		return pageSize;
	}

	public void setPageSize(long pageSize) {
		this.pageSize = pageSize;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = CommonUtil.getLong(pageSize);
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getPageGubun() {
		return pageGubun;
	}

	public void setPageGubun(String pageGubun) {
		// The value is stored already wrapped as ,'value' so it can follow the page number
		// directly. It is escaped for a JavaScript string and then for the HTML attribute: a'b
		// becomes a\&#39;b. getPageGubun returns this wrapped form.
		this.pageGubun = ",'" + escapeHtml(escapeJs(pageGubun)) + "'";
	}

	private static String escapeHtml(String s) {
		if(s == null) return null;
		StringBuilder out = new StringBuilder(s.length());
		for(int k=0; k<s.length(); k++) {
			char c = s.charAt(k);
			switch(c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	private static String escapeJs(String s) {
		if(s == null) return null;
		StringBuilder out = new StringBuilder(s.length());
		for(int k=0; k<s.length(); k++) {
			char c = s.charAt(k);
			switch(c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\'"); break;
				case '"': out.append("\\\""); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '<': out.append("\\u003c"); break;
				case '>': out.append("\\u003e"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	public long getFromNum() {
		// Gives the count of rows before this page. For pageNo 3 and itemSize 10, 30+1-11 gives
		// 20.
		this.fromNum = this.pageNo*this.itemSize+1-(this.itemSize+1);
		return fromNum;
	}

	public long getToNum() {
		// For pageNo 3 and itemSize 10 this gives 31. The page's rows, counted from 1, are
		// therefore fromNum+1 through toNum-1, which is 21 to 30.
		this.toNum = this.pageNo*this.itemSize+1;
		return toNum;
	}
}
