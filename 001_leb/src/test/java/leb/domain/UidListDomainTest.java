/*
 * UidListDomain parses colon-separated uids in their given order and ignores the trailing colon.
 * It prints them back joined by colons with no trailing one, and a new list prints nothing.
 */
package leb.domain;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

public class UidListDomainTest {

	@Test
	public void fromAndToText() {
		UidListDomain uids = UidListDomain.setFromStringToDomain("3:1:2:");
		assertEquals(Arrays.asList(3, 1, 2), uids.getList());
		assertEquals("3:1:2", uids.getString());
		assertEquals("", new UidListDomain().getString());
	}
}
