/*
 * Performs file operations on SMB shares through jcifs: reading, writing, appending, copying,
 * deleting, listing and creating directories, addressed by URL strings or SmbFile objects.
 * Recursive deletion runs as a loop between forceDeleteDyn, deleteDirectoryDyn and
 * cleanDirectoryDyn, which empties each subdirectory before removing it. Several String overloads
 * append a trailing '/' before building the SmbFile, so that it names a directory. Whole-file
 * reads and writes pass through String using the platform default charset.
 */
package com.syderio.mediport.communicator.utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileInputStream;
import jcifs.smb.SmbFileOutputStream;
import jcifs.smb.SmbFilenameFilter;

/**
 * Operations on files over SMB.
 */
public class FileUtilsSmb extends FileUtils
{
  
  /**
   * Appends the content from one file to another.
   * @param sourceFile the file you want to copy
   * @param destFile where you want to copy it to
   * @return lDone reflects the result of the operation
   */
  public boolean appendFileDyn(String sourceFile, String destFile)
  {
    // Returns false on any exception instead of throwing. The destination is opened in append
    // mode, so its existing bytes stay and the source's bytes follow them.
    boolean                lDone = true;
    SmbFileInputStream     sourceStream = null;
    SmbFileOutputStream    appendedFile = null;
    
    try
    {
      appendedFile = new SmbFileOutputStream(destFile, true);   
      sourceStream = new SmbFileInputStream(sourceFile); 
      IOUtil.copy(sourceStream, appendedFile); 
    }

    catch (Exception e)
    {
      lDone = false;
    }  
    finally
    {
      // Each stream is closed on its own and close failures are ignored, so a failing close cannot
      // change lDone or skip the other close.
      if (appendedFile != null)
      {
        try
        {
          appendedFile.close();
        }
        catch(Exception e)
        {
        }
      }
      if (sourceStream != null)
      {
        try
        {
          sourceStream.close();
        }
        catch(Exception e)
        {
        }
      }
    }
  
    return lDone;  
  }
  /**
   * Deletes every entry of the directory but not the directory itself. A failed entry does not
   * stop the loop; once all entries are tried, the last IOException caught is rethrown. A missing
   * or non-directory target raises IllegalArgumentException before anything is deleted.
   */
  public void cleanDirectoryDyn(SmbFile directory) throws IOException
  {
    if (!directory.exists()) 
    {
      String message = directory + " does not exist";
      throw new IllegalArgumentException(message);
    }
    if (!directory.isDirectory()) 
    {
      String message = directory + " is not a directory";
      throw new IllegalArgumentException(message);
    }

    IOException exception = null;
    SmbFile[] files = directory.listFiles();
    for (int i = 0; i < files.length; i++) 
    {
      SmbFile file = files[i];
      try 
      {
        forceDeleteDyn(file);
      } 
      catch (IOException ioe)
      {
        exception = ioe;
      }
    }

    if (null != exception) 
    {
      throw exception;
    }
  }

  /**
   * Same as the one-argument form, but only entries accepted by the filter are deleted; the others
   * remain.
   */
  public void cleanDirectoryDyn(SmbFile directory, SmbFilenameFilter filter ) throws IOException
  {
    if (!directory.exists()) 
    {
      String message = directory + " does not exist";
      throw new IllegalArgumentException(message);
    }
    if (!directory.isDirectory()) 
    {
      String message = directory + " is not a directory";
      throw new IllegalArgumentException(message);
    }

    IOException exception = null;
    SmbFile[] files = directory.listFiles(filter);
    for (int i = 0; i < files.length; i++) 
    {
      SmbFile file = files[i];
      try 
      {
        forceDeleteDyn(file);
      } 
      catch (IOException ioe)
      {
        exception = ioe;
      }
    }

    if (null != exception) 
    {
      throw exception;
    }
  }

  public void cleanDirectoryDyn(String directory) throws IOException
  {
    String dir = directory;
    // Ensures a trailing '/' so the SmbFile is addressed as a directory; "d" becomes "d/", and
    // "d/" stays as it is.
    if (!dir.endsWith("/"))
    {
      dir += "/";
    }
    cleanDirectoryDyn(new SmbFile(dir));
  }

  public void cleanDirectoryDyn(String directory, SmbFilenameFilter filter) throws IOException
  {
    String dir = directory;
    if (!dir.endsWith("/"))
    {
      dir += "/";
    }
    cleanDirectoryDyn(new SmbFile(dir), filter);
  }

  
	/**
	 * Copies source to destination after creating missing parent directories and refusing an
	 * existing destination that cannot be written. Once both streams are shut, the two lengths are
	 * compared, and a mismatch raises IOException; this check is how a partial copy is detected.
	 */
	public void copyFileDyn(SmbFile source, SmbFile destination ) throws IOException
	{
		if (!source.exists()) 
    {
			String message = "File " + source + " does not exist";
			throw new IOException(message);
		}

		if (destination.getParent() != null)
    {
	    SmbFile parent = new SmbFile(destination.getParent()); 
	    if (!parent.exists())
	     parent.mkdirs(); 
		}
		if (destination.exists() && !destination.canWrite()) 
    {
			String message = "Unable to open file " + destination + " for writing.";
			throw new IOException(message);
		}

		// The input is opened before the try, so a failed open leaves nothing to close; once it is
		// open, the finally closes it even when opening the output fails.
		SmbFileInputStream input = new SmbFileInputStream(source);
		SmbFileOutputStream output = null;
		try
    {
			output = new SmbFileOutputStream(destination);
			IOUtil.copy(input, output);
		}
    finally
    {
			IOUtil.shutdownStream(input);
			IOUtil.shutdownStream(output);
		}

		if (source.length() != destination.length()) 
    {
			String message = "Failed to copy full contents from " + source + " to " + destination;
			throw new IOException(message);
		}
	}

	/**
	 * A missing directory is not an error. The contents go first through cleanDirectoryDyn,
	 * because the directory is deleted only afterwards; an SmbException from that delete becomes
	 * an IOException naming the directory.
	 */
	public void deleteDirectoryDyn(SmbFile directory) throws IOException
	{
		if (!directory.exists()) 
    {
			return;
		}

		cleanDirectoryDyn(directory);

		try
     {
			directory.delete();
		} 
    catch (SmbException ex) 
    {
			String message = "Directory " + directory + " could not be deleted.";
			throw new IOException(message);
		}
	}

  /**
   * Copies by reading the whole file into a String and writing it back, so the file is held in
   * memory and its bytes pass through the default charset in both directions.
   */
  public void fileCopyDyn(String inFileName, String outFileName) throws Exception
  {   
    String content = fileRead(inFileName);
    fileWrite(outFileName, content);
  }

  /**
   * Deletes the target without the directory check or recursion of forceDeleteDyn.
   */
  public static void fileDelete(String fileName) throws IOException
  {
    SmbFile file = new SmbFile(fileName);
    file.delete();
  }

	public boolean fileExistsDyn(String fileName) throws IOException
	{
    SmbFile file = new SmbFile(fileName);
    return file.exists();
	}
	
  public long fileLengthDyn(String file) throws IOException 
  {
    return new SmbFile(file).length();
  }

  public long fileModifiedDyn(String file) throws IOException 
  {
    return new SmbFile(file).lastModified();
  }
  
  
  /**
   * Reads the whole file into memory; the stream is closed even if a read fails.
   */
  public static String fileRead(String fileName) throws IOException
  {
    ByteArrayOutputStream buf = new ByteArrayOutputStream();
    SmbFileInputStream in = new SmbFileInputStream(fileName);
    byte[] b = new byte[512];
    int count;
    // read returns -1 at the end of the stream; the loop also stops on 0. The bytes are decoded
    // once at the end, so a character split across two chunks stays whole.
    try
    {
      while((count = in.read(b)) > 0)
      {
        buf.write(b,0,count);
      }
    }
    finally
    {
      in.close();
    }
    
    // ByteArrayOutputStream.toString decodes with the platform default charset.
    return buf.toString();
  }
  
  public static void fileWrite(String fileName, String data) throws IOException
  {
    // Opened without the append flag used in appendFileDyn; data.getBytes encodes with the
    // platform default charset.
    SmbFileOutputStream out = new SmbFileOutputStream(fileName);
    try
    {
      out.write(data.getBytes());
    }
    finally
    {
      out.close();
    }
  }

	/**
	 * A directory is handed to deleteDirectoryDyn, which recurses through its contents; for a
	 * file, an SmbException from delete is rethrown as an IOException naming the file.
	 */
	public void forceDeleteDyn(SmbFile file) throws IOException
	{
		if (file.isDirectory()) 
    {
			deleteDirectoryDyn(file);
		}
    else
    {
			try 
      {
				file.delete();
			}
      catch (SmbException ex)
      {
				String message = "File " + file + " could not be deleted.";
				throw new IOException(message);
			}
		}
	}

  public void forceMkdirDyn(SmbFile file) throws IOException
  {
    FileUtilsSmb.forceMkdir(file);
  }

  /**
   * Adds the trailing '/' before delegating to the static forceMkdir; the static String overload
   * below passes the name on unchanged.
   */
  public void forceMkdirDyn(String filename) throws IOException
  {
    String dir = filename;
    if (!dir.endsWith("/"))
    {
      dir += "/";
    }
    forceMkdirDyn(new SmbFile(dir));
  }

  /**
   * An existing directory is left as it is and an existing file raises IOException. Otherwise
   * mkdirs creates the path, and an SmbException becomes an IOException carrying the canonical
   * path and the original message.
   */
  public static void forceMkdir(SmbFile file) throws IOException
  {
    if (file.exists()) 
    {
      if (file.isFile())
      {
        String message = "File " + file + " exists and is " + "not a directory. Unable to create directory.";
        throw new IOException(message);
      }
    }
    else
    {
      try
      {
        file.mkdirs();
      }
      catch (SmbException ex)
      {
        String message = "Shares cannot be created dynamically: Unable to create directory [" + file.getCanonicalPath() + "]";
        throw new IOException(message + " [" + ex.getMessage() + "]"); 
      }
    }
  }

  public static void forceMkdir(String filename) throws IOException
  {
    FileUtilsSmb.forceMkdir(new SmbFile(filename));
  }
	
  /**
   * The reader decodes with the platform default charset, and the caller owns it and must close
   * it.
   */
  public InputStreamReader getInputStreamReaderDyn(String file) throws IOException 
  {
  	return new InputStreamReader(new SmbFileInputStream(file));
  }
  
  public OutputStreamWriter getOutputStreamWriterDyn(String file) throws IOException 
  {
  	return new OutputStreamWriter(new SmbFileOutputStream(file));
  }
  
  /**
   * Checks for writing, reading and deleting permissions in the provided input directory
   */
  public void haveFullAccessDyn(String pDirName) throws Exception
  {
    // A probe file named TESTFILE is written, read back and deleted. The first step that fails
    // throws. SMB URLs take '/' on every host.
    String lFileName = pDirName + "/" + "TESTFILE";
    fileWrite(lFileName, "TESTDATA");
    fileRead(lFileName);
    fileDelete(lFileName);
  }
  
  /**
   * With null extensions every name passes; otherwise a name must end with one of them, compared
   * case-sensitively, so {".xml"} keeps "a.xml" but not "a.XML". An empty array passes no name.
   */
  public String[] listFilesDyn(String dir, final String[] extensions) throws IOException
  {
  	final String[] ext_local = extensions;
  	return new SmbFile(dir).list(new SmbFilenameFilter()
  	{
  			public boolean accept( SmbFile dir, String name )
  			{
          boolean condition = true;
  				if ( ext_local != null )
  				{
  					condition = false;
  					for (int i = 0; i < ext_local.length; i++)
  					{
  						condition = condition || name.endsWith( ext_local[i] );
  					}
  				}
  				return condition;
  			}
  		});
  }

	/**
   * Normalize a path<br/>
   * The following rules are used to normalize a path:<br/>
   * <li>Eliminate "/../" by removing the preceding directory</li>
   * <li>Eliminate "/./"</li>
   * <li>Turn backward slashes into forward slashes</li>
	 * @param path to normalize
	 * @return normalized path, null if the path starts with "/../"
	 */
	public static String normalize( String path )
 	{
 		String normalized = path;
 
 		// Normalize the slashes
 		normalized = normalized.replace('\\', '/');
 
 		// remove /./ from string
 		int index = 0;
 		// Each "/./" shrinks to "/" by dropping its first two characters: "a/./b" has it at index
 		// 1, and "a" plus "/b" gives "a/b". A leading "./" has no slash in front and is not
 		// matched.
 		while ( ( index = normalized.indexOf("/./") ) >= 0 )
 		{
 			normalized = normalized.substring(0, index) + normalized.substring(index + 2);
 		}
 
 		// remove preceding parent from /../ in string
 		while((index = normalized.indexOf("/../")) >= 0)
 		{
 			// A "/../" at the very start has no directory before it to remove, so the path is
 			// rejected with null. A leading "../" has no slash in front and stays in the result.
 			if ( index == 0 )
 			{
 				return null;
			}
 			// Example: "a/b/../c" has "/../" at 3 and the previous "/" at 1; joining "a" and "/c"
 			// gives "a/c". Without a previous "/", as in "a/../c", the first segment goes: "c".
 			int index2 = normalized.lastIndexOf( '/', index - 1 );
 			normalized = index2 < 0 ? normalized.substring(index + 4) : normalized.substring( 0, index2) + normalized.substring(index + 3);
 		}
 
 		return normalized;
 	}
}
