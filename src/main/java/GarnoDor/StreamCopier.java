/*
 * Task that copies its first input stream to its first output stream in 4096-byte chunks, stopping
 * once a read returns zero or less.
 */
package GarnoDor;

class StreamCopier extends StreamTask {
  public StreamCopier() {
    super(0L);
  }

  @Override
  public void execute() throws DriverException {
    TaskInputStream src = getInput(0);
    TaskOutputStream dst = getOutput(0);
    byte[] buff = new byte[4096];
    int num;
    while ((num = src.read(buff, 0, buff.length)) > 0)
      dst.write(buff, 0, num);
  }
}
