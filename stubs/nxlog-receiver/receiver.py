#!/usr/bin/env python3
"""Stand-in for the account SDK's analytics (NXLog) server, on 127.0.0.1 only.

POST /client.all.secure  newline-delimited JSON logs: each line is appended to the store file.
GET  /timesync           {"nxlogFlag": true, "syncedTime": "<UTC yyyy-MM-dd HH:mm:ss.SSS>", "ipAddress": <client>}
GET  /countryname        {"countryCode": "<--country>"}

Point the SDK at it with the manifest meta-data com.callalin.analyticsRegionHost = http://127.0.0.1:<port>.
"""
import argparse
import datetime
import json
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer


def main():
    parser = argparse.ArgumentParser()
    parser.add_argument("--port", type=int, default=8089)
    parser.add_argument("--store", default="target/nxlog-received.ndjson")
    parser.add_argument("--country", default="KR")
    args = parser.parse_args()

    class Handler(BaseHTTPRequestHandler):
        def answer(self, status, body):
            data = json.dumps(body).encode()
            self.send_response(status)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(data)))
            self.end_headers()
            self.wfile.write(data)

        def do_POST(self):
            if self.path != "/client.all.secure":
                return self.answer(404, {"error": "unknown path"})
            body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode("utf-8")
            lines = [line for line in body.split("\n") if line.strip()]
            for line in lines:
                json.loads(line)  # refuse what is not JSON
            with open(args.store, "a", encoding="utf-8") as store:
                for line in lines:
                    store.write(line + "\n")
            self.answer(200, {"stored": len(lines)})

        def do_GET(self):
            if self.path == "/timesync":
                now = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%d %H:%M:%S.%f")[:23]
                return self.answer(200, {"nxlogFlag": True, "syncedTime": now, "ipAddress": self.client_address[0]})
            if self.path == "/countryname":
                return self.answer(200, {"countryCode": args.country})
            self.answer(404, {"error": "unknown path"})

    ThreadingHTTPServer(("127.0.0.1", args.port), Handler).serve_forever()


if __name__ == "__main__":
    main()
