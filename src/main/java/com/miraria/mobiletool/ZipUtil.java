/*
 * Packs a directory tree into a zip file and unpacks zip and RAR archives into a directory.
 * zipDirectory gathers regular files with listFilesRecursive and names each entry by its path
 * relative to the source through getRelativePath, so empty directories are not stored. unzip and
 * extractRar build each target by appending the entry name to the output directory, and isInside
 * skips any target whose canonical path falls outside it. When unzip fails, it closes its streams,
 * deletes the source archive and rethrows; extractRar only prints errors.
 */
package com.miraria.mobiletool;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import com.songheng.framework.util.FileUtils;

public class ZipUtil {

    public static final int BUFFER_SIZE = 1024;

    
    /**
     * @Title: zipDirectory
     * @Description: 仅支持文件夹压缩
     * @param srcFileDir  源文件路径
     * @param zipFilePath 压缩文件存放路径
     * @return void  
     * @throws Exception  
     */
    public static void zipDirectory(String srcFileDir,String zipFilePath) throws Exception
    {
            //得到的所有文件
            List<File> fileList = listFilesRecursive(new File(srcFileDir));
            //压缩流
            ZipOutputStream zos = new ZipOutputStream(new FileOutputStream(zipFilePath));;
            // One buffer is reused for every file written to the archive.
            byte[] buf = new byte[BUFFER_SIZE];
            int len;
            try {
            for(int i=0;i<fileList.size();i++){
                File file = fileList.get(i);

                //以zip的目录结构  创建zipEntry对象
                ZipEntry zipEntry = new ZipEntry(getRelativePath(srcFileDir,file));
                zipEntry.setSize(file.length());
                zipEntry.setTime(file.lastModified());
                // Each entry must be opened before its bytes are written, and the next
                // putNextEntry closes the previous one.
                zos.putNextEntry(zipEntry);
                InputStream is = new BufferedInputStream(new FileInputStream(file));
                try {
                    while ((len = is.read(buf, 0, BUFFER_SIZE)) != -1) {
                        zos.write(buf, 0, len);
                    }
                } finally {
                    is.close();
                }
            }
            } finally {
                zos.close();
            }
        }
    
    /**
     * Climbs the parents of file until it reaches filePath and joins the names with "/". For
     * example, source "/a/b" and file "/a/b/c/d.txt" give "c/d.txt". If filePath is never reached,
     * the climb stops at the root.
     */
    private static String getRelativePath(String filePath,File file)
    {
        File f = new File(filePath);
        String relativePath = file.getName();//文件名称
        while(true)
        {
            file = file.getParentFile();//逐级得到父目录
            if(file==null)
                break;;
            if(file.equals(f))
                break;
            else
                relativePath = file.getName() + "/" +relativePath;//文件相对路径
        }
        return relativePath;
    }
    
    /**
     * Returns regular files only and descends into each subdirectory. When listFiles returns null,
     * for a non-directory or an I/O error, the result is an empty list.
     */
    private static List<File> listFilesRecursive(File root)
    {
        List<File> allDir = new ArrayList<File>();
        File[] files = root.listFiles();
        if(files!=null){//文件夹下还有文件的情况
            for(int i=0;i<files.length;i++){
                if(files[i]!=null){
                    if(files[i].isFile()){
                        allDir.add(files[i]);
                    }
                    if(files[i].isDirectory()){
                        allDir.addAll(listFilesRecursive(files[i]));
                    }
                }
            }
        }
        return allDir;
    }

    /**
     * 解压文件
     * 
     * @param srcZipFile
     *            源zip文件
     * @param decompressDir
     *            解压后的目标文件夹
     * @throws Exception
     */
    public static void unzip(String srcZipFile, String decompressDir) 
            throws Exception {
    	// The streams are declared outside the loop so that the catch block can close those of the
    	// entry being copied when the failure happened.
    	BufferedInputStream bi = null;
    	ZipFile zf = null;
    	OutputStream os = null;
    	try
    	{
        	zf = new ZipFile(srcZipFile);
        	Enumeration<?> e = zf.entries();
        	
        	byte[] buf = new byte[1024];
        	 
            while (e.hasMoreElements()) {
                ZipEntry ze2 = (ZipEntry) e.nextElement();
                if (ze2.isDirectory()) {
                	File file = resolveFile(decompressDir, ze2.getName());
                	// Directory entries are created with a single mkdir, only when they resolve
                	// inside decompressDir.
                	if (!isInside(new File(decompressDir), file)) {
                		continue;
                	}
                	file.mkdir();
                } else {
                	File target = resolveFile(decompressDir,ze2.getName());
                	// The trailing "/" has no effect, since isInside compares canonical paths.
                	if (!isInside(new File(decompressDir + "/"), target)) {
                		continue;
                	}
                	os = new BufferedOutputStream(new FileOutputStream(target));
                	 bi = new BufferedInputStream(zf.getInputStream(ze2));
                	 int readLen = 0;
                	 while ((readLen = bi.read(buf, 0, BUFFER_SIZE)) != -1) {
                     os.write(buf, 0, readLen);
                     }
                	 bi.close();
                	 os.close();
                }
            }
            // This close only runs on success; the catch block closes everything on the failure
            // path.
            zf.close();
        }catch (Exception zipError) {
            FileUtils.closeQuietly(bi);
            FileUtils.closeQuietly(os);
            FileUtils.closeQuietly(zf);
            // A failed extraction deletes the source archive before rethrowing the original
            // exception.
            File f = new File(srcZipFile);
            if (f.exists()) {
                f.delete();
            }
            throw zipError;
        }
    }

    /**
     * @param baseDir
     *            指示一个抽象路径名
     * @param entryName
     *            指示条目路径名的ZipEntry
     * @return
     */
    public static File resolveFile(String baseDir, String entryName) {
        // Plain concatenation: ".." segments are not resolved here, which is why callers check the
        // result with isInside.
        return new File(baseDir + "/" + entryName);
    }

    /**
     * Canonical paths resolve ".." and symbolic links. A separator is appended so that base "/out"
     * does not accept "/outside/x". An IOException counts as outside, and the caller skips the
     * entry.
     */
    private static boolean isInside(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            if (!basePath.endsWith(File.separator)) {
                basePath = basePath + File.separator;
            }
            return target.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }
    
    /**
     * Extracts a RAR archive with junrar into outputDir and creates outputDir first. Names that do
     * not end in ".rar" only print a message. Backslashes in entry names become "/", and directory
     * entries are created with mkdirs. Each file entry gets its parent directories and is
     * extracted. A failure in one file is printed and the loop continues; an archive-level failure
     * closes the archive.
     */
    public static void extractRar(String fName,String outputDir)
	{
        if (!fName.toLowerCase(Locale.getDefault()).endsWith(".rar"))
        {
            System.out.println("\ufffd\ufffdrar\ufffd\u013c\ufffd\ufffd\ufffd");
        } else{
            File file = new File(outputDir);
            if(!file.exists())file.mkdirs();
            com.github.junrar.Archive archive = null;
            try {
    			archive = new com.github.junrar.Archive(new File(fName));
                if (archive != null) {
                	archive.getMainHeader().print();
                	com.github.junrar.rarfile.FileHeader file_head = archive.nextFileHeader();   /*欲读取rar文件内容的Header信息*/
					while (file_head != null) {
							if(file_head.isDirectory())
							{
								File dir=new File(outputDir + File.separator
										+ file_head.getFileNameString().replace("\\", "/"));
								if (isInside(new File(outputDir + File.separator), dir))
									dir.mkdirs();
							}
							else
							{
								 file = new File(
										 	outputDir + File.separator
											+ file_head.getFileNameString().replace("\\", "/").trim());
								 // When the target is outside outputDir, the whole try block below
								 // is skipped for that entry.
								 if (isInside(new File(outputDir + File.separator), file))
								 try {
									 if (!file.exists()) {
										 if (!file.getParentFile().exists()){
											 file.getParentFile().mkdirs();
										 }
										 file.createNewFile();
									 }
									 FileOutputStream os = new FileOutputStream(file);
									 try {
										 archive.extractFile(file_head, os);
									 } finally {
										 os.close();
									 }
									} catch (Exception e) {
										e.printStackTrace();
									}
							}
						// nextFileHeader returns null after the last entry, which ends the loop.
						file_head = archive.nextFileHeader();    /*循环解析下一个文件*/
					}

                	archive.close();
                }
    		} catch (Exception e) {
    			FileUtils.closeQuietly(archive);
    			e.printStackTrace();
    		}
        }
    }
}
