/*
 * Moves whole objects between memory, files and byte arrays. It copies bean properties through
 * BeanUtils, uses Java serialization to and from files or byte arrays with optional GZIP wrapping,
 * and marshals XML with JAXB. Each save method builds a stream chain that its loader reads back in
 * the same order, so a file from saveGzipObject must be read with loadGzippdObject and one from
 * saveObject with loadObject. The file and XML methods wrap checked failures in RuntimeException.
 * The byte-array methods instead print the stack trace and return partial bytes or null.
 */
package leb.util.common;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.io.IOUtils;

public class ObjectUtils {
    /**
     * Creates dest with the no-argument constructor of destClass, then lets BeanUtils copy each
     * matching property from src; instantiation or copy failures surface as RuntimeException.
     */
    public static Object copyProperties(Object src, Class<?> destClass) {
        try {
            Object dest = destClass.newInstance();
            // BeanUtils takes the destination first and the source second, the reverse of this
            // method's parameter order.
            BeanUtils.copyProperties(dest, src);
            return dest;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Copies into a caller-supplied dest instead of a new instance, with the same argument swap
     * when calling BeanUtils.
     */
    public static void copyProperties(Object src, Object dest) {
        try {
            BeanUtils.copyProperties(dest, src);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Serializes object into a buffered file stream, replacing any existing file at filePath; a
     * non-Serializable object anywhere in the graph surfaces as RuntimeException.
     */
    public static void saveObject(String filePath, Object object) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        ObjectOutput objOut = null;

        try {
            fout = new FileOutputStream(filePath);
            bout = new BufferedOutputStream(fout);
            objOut = new ObjectOutputStream(bout);

            objOut.writeObject(object);
            objOut.flush();
            // Closing the object stream flushes the whole chain down to the file; the finally
            // block only matters for streams left open when writeObject throws.
            objOut.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            IOUtils.closeQuietly(fout);
            IOUtils.closeQuietly(bout);
        }
    }

    /**
     * Same as saveObject, but the bytes pass through GZIPOutputStream straight over the file
     * stream with no buffer, so bout stays null and closeQuietly skips it.
     */
    public static void saveGzipObject(String filePath, Object object) {
        FileOutputStream fout = null;
        BufferedOutputStream bout = null;
        ObjectOutput objOut = null;
        GZIPOutputStream gout = null;

        try {
            fout = new FileOutputStream(filePath);
            gout = new GZIPOutputStream(fout);
            objOut = new ObjectOutputStream(gout);

            objOut.writeObject(object);
            objOut.flush();
            // This close also writes the GZIP trailer; without it, loadGzippdObject would hit end
            // of stream on the truncated data.
            objOut.close();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            IOUtils.closeQuietly(fout);
            IOUtils.closeQuietly(bout);
            IOUtils.closeQuietly(gout);
        }
    }

    /**
     * Reads back one object written by saveObject, which the caller must cast; a missing file, an
     * unloadable class or a gzipped file all become RuntimeException.
     */
    public static Object loadObject(String filePath) {
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        ObjectInput objIn = null;
        try {
            fin = new FileInputStream(filePath);
            bin = new BufferedInputStream(fin);

            objIn = new ObjectInputStream(bin);
            return objIn.readObject();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            IOUtils.closeQuietly(fin);
            IOUtils.closeQuietly(bin);
        }
    }

    /**
     * Counterpart of saveGzipObject: it decompresses before deserializing, so a plain serialized
     * file fails here on the missing GZIP header.
     */
    public static Object loadGzippdObject(String filePath) {
        FileInputStream fin = null;
        BufferedInputStream bin = null;
        ObjectInput objIn = null;
        GZIPInputStream gin = null;
        try {
            fin = new FileInputStream(filePath);
            gin = new GZIPInputStream(fin);

            objIn = new ObjectInputStream(gin);
            return objIn.readObject();
        } catch (Exception ex) {
            throw new RuntimeException(ex);
        } finally {
            IOUtils.closeQuietly(fin);
            IOUtils.closeQuietly(bin);
            IOUtils.closeQuietly(gin);
        }
    }

    /**
     * Marshals object as indented XML to filePath; objectType builds the JAXB context, and
     * loadFromXml needs the same type to read the file back.
     */
    public static void saveToXml(String filePath, Object object, Class<?> objectType) {
        File file = new File(filePath);
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(objectType);
            Marshaller jaxbMarshaller = jaxbContext.createMarshaller();

            // output pretty printed
            jaxbMarshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);

            jaxbMarshaller.marshal(object, file);
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }

    }

    /**
     * Parses through a StAX reader instead of handing the File to JAXB, so the factory settings
     * below apply; every parse or I/O failure becomes RuntimeException, and the stream is closed
     * in finally.
     */
    public static Object loadFromXml(String filePath, Class<?> objectType) {
        File file = new File(filePath);
        InputStream in = null;
        try {
            JAXBContext jaxbContext = JAXBContext.newInstance(objectType);
            Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();

            // DTDs and external entities are not resolved
            XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
            xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
            xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
            in = new FileInputStream(file);
            XMLStreamReader reader = xmlInputFactory.createXMLStreamReader(in);
            return jaxbUnmarshaller.unmarshal(reader);

        } catch (JAXBException e) {
            throw new RuntimeException(e);
        } catch (XMLStreamException | IOException e) {
            throw new RuntimeException(e);
        } finally {
            IOUtils.closeQuietly(in);
        }

    }

    /**
     * Serializes obj into memory in a form byteArrayToObject reads; if writing throws, the trace
     * is printed and the bytes written so far are returned.
     */
    public static byte[] objectToByteArray(Object obj) {
        // 오브젝트 바이트 배열화
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            ObjectOutputStream objOut = new ObjectOutputStream(byteOut);
            objOut.writeObject(obj); // 변환
            // close flushes the object stream's internal block buffer into byteOut, and
            // toByteArray below would miss that data if it ran first.
            objOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteOut.toByteArray();
    }

    /**
     * Returns null after printing the trace when the bytes are not a serialization stream or the
     * class cannot be loaded, so callers must check for null.
     */
    public static Object byteArrayToObject(byte[] byteArr) {
        // 오브젝트 바이트 배열화 복동
        ByteArrayInputStream bi = new ByteArrayInputStream(byteArr);
        Object obj = null;
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            obj = oi.readObject();
            return obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Like objectToByteArray, but the serialization passes through GZIP; read the result back with
     * ungzip(byte[]) in this class.
     */
    public static byte[] gzip(Object obj) {
        // 압축
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            GZIPOutputStream gzipOut = new GZIPOutputStream(byteOut);
            ObjectOutputStream objOut = new ObjectOutputStream(gzipOut);
            objOut.writeObject(obj);
            // Closing the object stream also finishes the GZIP stream and writes its trailer
            // before byteOut is read.
            objOut.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteOut.toByteArray();
    }

    /**
     * Decompresses, then deserializes; returns null on any I/O or class-loading failure, including
     * input that is not GZIP.
     */
    public static Object ungzip(byte[] byteArr) {
        // 압축복동
        ByteArrayInputStream bi = new ByteArrayInputStream(byteArr);
        Object obj = null;
        try {
            GZIPInputStream gi = new GZIPInputStream(bi);
            ObjectInputStream oi = new ObjectInputStream(gi);
            obj = oi.readObject();
            return obj;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Deserializes one file at a fixed absolute path and discards the result, so it only shows
     * whether that file loads without error.
     */
    public static void main(String[] args) {
        ObjectUtils
                .loadObject("/labdata/data/rnaseq/2015-04-07/I_R_01998_000030538_WR_008/_meta/I_R_01998_000030538_WR_008.null.I_R_01998_000030538_filter.meta");
    }

}
