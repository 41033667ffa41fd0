/*
 * Checks the page navigation HTML of PagingHelper: ten rows per page, blocks of ten page links,
 * arrows as text or images, an escaped JavaScript argument, and the row bounds of a page.
 */
package com.quavedex.framework.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class PagingHelperTest {

	private static PagingHelper paging(long items, long pageNo) {
		PagingHelper paging = new PagingHelper();
		paging.setItemCount(items);
		paging.setPageNo(pageNo);
		return paging;
	}

	@Test
	public void pageCountIsTheCeiling() {
		PagingHelper paging = paging(25, 1);
		// Each count is read after getPageList has run: 25 rows give 3 pages, 30 give exactly 3,
		// and 5 give 1.
		paging.getPageList();
		assertEquals(3, paging.getPageCount());
		paging = paging(30, 1);
		paging.getPageList();
		assertEquals(3, paging.getPageCount());
		paging = paging(5, 1);
		paging.getPageList();
		assertEquals(1, paging.getPageCount());
	}

	@Test
	public void firstBlockHasAnUnlinkedPreviousArrowAndALinkedNext() {
		// 250 rows make 25 pages, so page 3 sits in block 1 to 10. The first-page arrow links to 1
		// and the previous-block arrow is unlinked. Page 3 is red and unlinked, and the next-block
		// and last-page arrows point at 11 and 25.
		String html = paging(250, 3).getPageList();
		assertTrue(html, html.startsWith("<a href=\"javascript:goPage(1);\">\u25c0</a>&nbsp;\u25c1&nbsp;&nbsp;"));
		assertTrue(html, html.contains("<a href=\"javascript:goPage(2);\">2</a>&nbsp;/&nbsp;<font color=red>3</font>&nbsp;/&nbsp;"));
		assertTrue(html, html.contains("<a href=\"javascript:goPage(10);\">10</a>"));
		assertFalse(html, html.contains("goPage(11);\">11"));
		assertTrue(html, html.endsWith("<a href=\"javascript:goPage(11);\">\u25b7</a>&nbsp;<a href=\"javascript:goPage(25);\">\u25b6</a>"));
	}

	@Test
	public void lastBlockIsCutAtThePageCountWithAnUnlinkedNextArrow() {
		// 125 rows make 13 pages, so the block from 11 stops at 13. The previous-block arrow links
		// to 10 and the next-block arrow is unlinked.
		String html = paging(125, 13).getPageList();
		assertTrue(html, html.contains("<a href=\"javascript:goPage(10);\">\u25c1</a>&nbsp;&nbsp;/&nbsp;<a href=\"javascript:goPage(11);\">11</a>"));
		assertTrue(html, html.contains("<font color=red>13</font>&nbsp;&nbsp;\u25b7&nbsp;<a href=\"javascript:goPage(13);\">\u25b6</a>"));
		assertFalse(html, html.contains("goPage(14"));
	}

	@Test
	public void pageGubunIsEscapedIntoEachLink() {
		PagingHelper paging = paging(20, 1);
		paging.setPageGubun("a'<b>\"");
		String html = paging.getPageList();
		// The argument lands in a single-quoted JavaScript string inside an HTML attribute, so the
		// quotes become backslash-prefixed entities and the angle brackets become JavaScript
		// unicode escapes.
		assertTrue(html, html.contains("javascript:goPage(2,'a\\&#39;\\u003cb\\u003e\\&quot;');"));
	}

	@Test
	public void imagePathGivesImageArrows() {
		PagingHelper paging = paging(20, 1);
		paging.setImgPath("/img/");
		String html = paging.getPageList();
		assertTrue(html, html.startsWith("<a href=\"javascript:goPage(1);\"><img src=\"/img/btnPrevEnd.gif\" border=\"0\""));
		assertTrue(html, html.contains("<img src=\"/img/btnNext.gif\""));
		// A second call returns the same text, so rendering does not add to earlier output.
		assertEquals(html, paging.getPageList());
	}

	@Test
	public void noRowsRenderNothing() {
		assertEquals("", paging(0, 1).getPageList());
	}

	@Test
	public void fromAndToNumbersBracketThePage() {
		PagingHelper paging = paging(100, 2);
		paging.setItemSize("10");
		// Page 2 at 10 rows gives (2 - 1) * 10 = 10 and 2 * 10 + 1 = 21, one past each end of rows
		// 11 to 20.
		assertEquals(10, paging.getFromNum());
		assertEquals(21, paging.getToNum());
	}
}
