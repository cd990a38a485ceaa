/*
 * Checks how ProjectHeadParser reads a project file's header. projectFile builds a file in the
 * layout the parser expects, with the survey XML GBK-encoded and Base64-wrapped inside the head.
 * One test reads survey items back by name, another expects null for a file without the leading
 * marker and an IOException for a length that overruns the file.
 */
package com.drametia.workbench.extend.parse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Base64;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.drametia.workbench.extend.model.Survey;

/** The project browser reads a project file's header. */
public class ProjectHeadParserTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Layout: the ASCII marker MZF00, a 4-byte big-endian head length, the head text, then 16 zero
	 * bytes.
	 */
	static byte[] projectFile(String softwareId, String surveyXml) throws IOException {
		// Base64 keeps the head pure ASCII, so head.length() equals the byte count writeBytes
		// writes.
		String head = "<Head>Version=1.0;SoftwareID=" + softwareId + ";Survey="
				+ Base64.getEncoder().encodeToString(surveyXml.getBytes("GBK")) + "</Head>";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		out.writeBytes("MZF00");
		out.writeInt(head.length());
		out.writeBytes(head);
		out.write(new byte[16]);
		return bytes.toByteArray();
	}

	@Test
	public void readsTheSurveyOfTheHeader() throws Exception {
		File f = tmp.newFile("样例.mqd");
		Files.write(f.toPath(), projectFile("HYJJ", "<Survey><surItems>"
				+ "<SurItem nm=\"工程名称\" val=\"综合楼\"/><SurItem nm=\"总造价\" val=\"1234.5\"/></surItems></Survey>"));

		Survey survey = ProjectHeadParser.getFileHeaderSurvey(f);
		assertEquals("综合楼", survey.getSurveyItemValue("工程名称"));
		assertEquals("1234.5", survey.getSurveyItemValue("总造价"));
		// An item missing from the survey reads as the empty string, not null.
		assertEquals("", survey.getSurveyItemValue("密码"));
	}

	@Test
	public void rejectsOtherFilesAndBrokenHeaders() throws Exception {
		File other = tmp.newFile("readme.mqd");
		Files.write(other.toPath(), "plain text file".getBytes());
		// Without the leading marker the file is not a project file and yields null.
		assertNull(ProjectHeadParser.scanProjectHeader(other));

		File broken = tmp.newFile("broken.mqd");
		// The length bytes 0x7f 0 0 0 read big-endian as 2130706432, far more than the one byte
		// that follows.
		Files.write(broken.toPath(), new byte[] { 'M', 'Z', 'F', '0', '0', 0x7f, 0, 0, 0, 'x' });
		try {
			ProjectHeadParser.scanProjectHeader(broken);
			throw new AssertionError("a header longer than the file must fail");
		} catch (IOException e) {
			assertEquals("工程文件解析出错。", e.getMessage());
		}
	}
}
