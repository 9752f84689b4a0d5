/*
 * Loads the native library libKDCage.so in two steps. First it copies the classpath resource under
 * the so folder into the directory that holds this class's code source. Then it passes the copy's
 * absolute path to System.load. getJarPath finds that directory, and copySoFromJar creates the
 * target file if needed and overwrites it each time. Each step logs its failure and rethrows it as
 * CageException.
 */
package kd.bos.cage.jni;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import kd.bos.cage.commons.CageException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

public class SoLoader {
	private static final Log log = LogFactory.getLog(SoLoader.class);
	
	private static final String  CAGE_NATIVE_LIBRARY_NAME ="libKDCage";
	
    private static final String LIB_EXT_NAME = "so";
    
    public  SoLoader() {
    	
    }
    
    public  void loadSO() throws CageException {
    	
    	File soFileCopy = copySoFromJar();
        try {
		    // System.load needs an absolute file path, unlike System.loadLibrary, which takes a
		    // bare name.
		    System.load(soFileCopy.getAbsolutePath());
		    log.info("native lib libKDCage.so load success.");
		} catch (UnsatisfiedLinkError | SecurityException |CageException e) {
    		log.error("Cage  loadSO exec System.load() file=[{}],error->{}",soFileCopy.getAbsolutePath(),e.getMessage());
    		throw new CageException("Load libKDCage.so file UnsatisfiedLinkError error\uff01",e);
		} catch (Exception exception) {
    		log.error("Cage  loadSO exec System.load() file=[{}],error->{}",soFileCopy.getAbsolutePath(),exception.getMessage());
    		throw new CageException("Load libKDCage.so  security error",exception);
		}
    }
    
	private  File copySoFromJar() throws CageException{
		String cageJarPath = getJarPath();
		//目标path
		StringBuilder destSoPath = new StringBuilder(cageJarPath).append(File.separator).append(CAGE_NATIVE_LIBRARY_NAME)
				.append(".").append(LIB_EXT_NAME);
		File destSoFile = new File(destSoPath.toString());
		if(!destSoFile.exists()) {
			try {
				// This fails if the directory is missing or not writable, and that is reported
				// before any copy is tried.
				Files.createFile(Paths.get(destSoFile.getAbsolutePath()));
			} catch(Exception ex) {
				log.error("Cage create to dest so file path=[{}],error->{}",destSoFile.getAbsolutePath(),ex.getMessage());
				throw new CageException(new StringBuilder("bos-cage:Create  libKDCage.so copy file error in ").append(destSoFile.getAbsolutePath()).append(" dir.").toString(),ex);
			}
		}
		
		StringBuilder srcSoRelativePath = new StringBuilder(File.separator).append("so")
				.append(File.separator).append(CAGE_NATIVE_LIBRARY_NAME).append(".").append(LIB_EXT_NAME);
		try(InputStream link = getClass().getResourceAsStream(srcSoRelativePath.toString())) {
			// REPLACE_EXISTING overwrites the empty or older file, so each load uses the library
			// bundled with the current classes.
			Files.copy(link, destSoFile.getAbsoluteFile().toPath(), StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException ioe) {
			log.error("Cage copy so file dest to file=[{}], error->{}.", srcSoRelativePath.toString(), ioe.getMessage());
			throw new CageException("bos-cage:copy libKDCage.so file error!",ioe);
		}
		
		return destSoFile;
	}
	

	private String getJarPath() {
		
        // The URI's path is decoded, so a folder name such as "a b" is not read as "a%20b".
        String toCopyDirPath = URI.create(this.getClass().getProtectionDomain().getCodeSource().getLocation().toString()).getPath();
		// Keeps everything before the last separator. For example, a location of
		// file:/opt/app/lib/cage.jar gives the path /opt/app/lib/cage.jar and then the directory
		// /opt/app/lib.
		toCopyDirPath = toCopyDirPath.substring(0,toCopyDirPath.lastIndexOf(File.separator));
		return toCopyDirPath;
	}
}
