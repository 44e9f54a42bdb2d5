// Parse files (profile pictures, signatures) kept in a folder of the backend's state directory; parse-server serves
// them at /parse/files/<appId>/<name>.
const fs = require('fs');
const path = require('path');

class FolderFilesAdapter {
  constructor(dir) {
    this.dir = dir;
    fs.mkdirSync(dir, { recursive: true });
  }

  file(filename) {
    return path.join(this.dir, path.basename(filename));
  }

  async createFile(filename, data) {
    await fs.promises.writeFile(this.file(filename), data);
  }

  async deleteFile(filename) {
    await fs.promises.rm(this.file(filename), { force: true });
  }

  async getFileData(filename) {
    return fs.promises.readFile(this.file(filename));
  }

  getFileLocation(config, filename) {
    return `${config.mount}/files/${config.applicationId}/${encodeURIComponent(filename)}`;
  }
}

module.exports = FolderFilesAdapter;
