package com.syderio.mediport.communicator.utility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.OutputStreamWriter;

/**
 * Operations on local files.<br>
 * The static methods always work on the local file system. The *Dyn methods are overridden by
 * FileUtilsSmb, so the class of the instance chooses between local files and SMB.
 */
public class FileUtils
{

  public static String getFileSeparator()
  {
    return File.separator;
  }

  /**
   * Normalizes a path the way FileUtilsSmb does, so an smb:// URL keeps its double slash.
   */
  public static String normalize(String path)
  {
    return FileUtilsSmb.normalize(path);
  }

  public static void forceMkdir(String dir) throws IOException
  {
    org.codehaus.plexus.util.FileUtils.forceMkdir(new File(dir));
  }

  /**
   * A missing file is no error; a file that stays is.
   */
  public static void fileDelete(String fileName) throws IOException
  {
    org.codehaus.plexus.util.FileUtils.forceDelete(fileName);
  }

  /**
   * @return the path of a new, empty file in the temporary directory
   */
  public static String getRandomFileName() throws IOException
  {
    return File.createTempFile("mpc", ".tmp").getPath();
  }

  /**
   * Copies the files of a directory with one of the given extensions (without dot) into
   * another directory. Subdirectories are not copied.
   */
  public static void copyDirToDirectory(String srcDir, String destDir, String[] extensions) throws IOException
  {
    forceMkdir(destDir);
    String[] lNames = new File(srcDir).list();
    if (lNames == null)
    {
      throw new IOException("Directory " + srcDir + " does not exist");
    }
    for (int i = 0; i < lNames.length; i++)
    {
      File lFile = new File(srcDir, lNames[i]);
      String lExt = org.codehaus.plexus.util.FileUtils.getExtension(lNames[i]);
      for (int j = 0; j < extensions.length; j++)
      {
        if (lFile.isFile() && lExt.equals(extensions[j]))
        {
          org.codehaus.plexus.util.FileUtils.copyFileToDirectory(lFile, new File(destDir));
        }
      }
    }
  }

  /**
   * @return the names of the entries of dir ending with one of the extensions (with dot), all
   *         entries if extensions is null
   */
  public static String[] listFiles(String dir, final String[] extensions) throws IOException
  {
    String[] lNames = new File(dir).list(new FilenameFilter()
    {
      public boolean accept(File pDir, String pName)
      {
        boolean lCondition = (extensions == null);
        for (int i = 0; extensions != null && i < extensions.length; i++)
        {
          lCondition = lCondition || pName.endsWith(extensions[i]);
        }
        return lCondition;
      }
    });
    if (lNames == null)
    {
      throw new IOException("Directory " + dir + " cannot be listed");
    }
    return lNames;
  }

  public static long fileModified(String fileName)
  {
    return new File(fileName).lastModified();
  }

  public static boolean fileExists(String fileName)
  {
    return org.codehaus.plexus.util.FileUtils.fileExists(fileName);
  }

  public static void cleanDirectory(String dir) throws IOException
  {
    org.codehaus.plexus.util.FileUtils.cleanDirectory(dir);
  }

  /**
   * Deletes only the entries of dir that the filter accepts.
   */
  public static void cleanDirectory(String dir, FilenameFilter filter) throws IOException
  {
    File[] lFiles = new File(dir).listFiles(filter);
    if (lFiles == null)
    {
      throw new IllegalArgumentException(dir + " is not a directory");
    }
    for (int i = 0; i < lFiles.length; i++)
    {
      org.codehaus.plexus.util.FileUtils.forceDelete(lFiles[i]);
    }
  }

  /**
   * Appends the content of one file to another.
   * @return false if the source cannot be read or the destination cannot be written
   */
  public static boolean appendFile(String sourceFile, String destFile)
  {
    FileInputStream lIn = null;
    FileOutputStream lOut = null;
    try
    {
      lIn = new FileInputStream(sourceFile);
      lOut = new FileOutputStream(destFile, true);
      IOUtil.copy(lIn, lOut);
      return true;
    }
    catch (IOException ex)
    {
      return false;
    }
    finally
    {
      IOUtil.shutdownStream(lIn);
      IOUtil.shutdownStream(lOut);
    }
  }

  public static void fileCopy(String inFileName, String outFileName) throws IOException
  {
    org.codehaus.plexus.util.FileUtils.copyFile(new File(inFileName), new File(outFileName));
  }

  public static boolean renameFile(String from, String to)
  {
    return new File(from).renameTo(new File(to));
  }

  public void cleanDirectoryDyn(String directory) throws IOException
  {
    cleanDirectory(directory);
  }

  public void cleanDirectoryDyn(String directory, FilenameFilter filter) throws IOException
  {
    cleanDirectory(directory, filter);
  }

  public void fileCopyDyn(String inFileName, String outFileName) throws Exception
  {
    fileCopy(inFileName, outFileName);
  }

  public boolean fileExistsDyn(String fileName) throws IOException
  {
    return fileExists(fileName);
  }

  public long fileLengthDyn(String file) throws IOException
  {
    return new File(file).length();
  }

  public void forceMkdirDyn(String dir) throws IOException
  {
    forceMkdir(dir);
  }

  public OutputStreamWriter getOutputStreamWriterDyn(String file) throws IOException
  {
    return new OutputStreamWriter(new FileOutputStream(file));
  }

  /**
   * Checks for writing, reading and deleting permissions in the provided directory: a probe
   * file named TESTFILE is written, read back and deleted. The first step that fails throws.
   */
  public void haveFullAccessDyn(String pDirName) throws Exception
  {
    String lFileName = pDirName + getFileSeparator() + "TESTFILE";
    org.codehaus.plexus.util.FileUtils.fileWrite(lFileName, "TESTDATA");
    org.codehaus.plexus.util.FileUtils.fileRead(lFileName);
    fileDelete(lFileName);
  }

  public String[] listFilesDyn(String dir, String[] extensions) throws IOException
  {
    return listFiles(dir, extensions);
  }
}
