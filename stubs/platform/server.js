// Stand-in for the Lorbezo platform API (the cloud HPC platform's REST API at https://platform.lorbezo.com).
// It is NOT the real service: a small in-memory server for local runs and tests of the command-line client.
// It answers the requests the client makes (client/requests ReadRequest, CreateRequest) on 127.0.0.1:$PLATFORM_PORT (default 8787).
// Users come from users.json, core types / analyses / desktop configs from catalog.json. Storage settings point at
// the two storage stand-ins (s3rver on $S3_PORT, Azurite on $AZURITE_PORT). A submitted job "runs" for
// $JOB_RUN_SECONDS (default 10): it shows a live log file, then it is Completed and its results are its input files.
// Node 20, no package beyond node's own modules.
'use strict';

const http = require('http');
const crypto = require('crypto');
const zlib = require('zlib');
const fs = require('fs');
const path = require('path');

const env = process.env;
const PORT = parseInt(env.PLATFORM_PORT || '8787', 10);
const S3_PORT = env.S3_PORT || '4569';
const AZURITE_PORT = env.AZURITE_PORT || '10000';
const JOB_RUN_MS = Math.round(parseFloat(env.JOB_RUN_SECONDS || '10') * 1000);
const PAGE_SIZE = 10;
const RUN_ID = '1';
const LOAD_PAGES = 2;

// Azurite's published development account and key (the well-known one from Azurite's README).
const AZURE_ACCOUNT = 'devstoreaccount1';
const AZURE_KEY = 'Eby8vdM02xNOcqFlqUwJPLlmEtlCDXJ1OUzFT50uSRZ6IFsuFq2UVErCz4I6tq/K1SZFPTOtr/KBHBeksoGMGw==';
const AZURE_CONTAINER = 'lorbezo';
const AZURE_VERSION = '2021-08-06';
const S3_KEYS = { accessKeyId: 'S3RVER', secretAccessKey: 'S3RVER' };

// ---------------------------------------------------------------- data

function readJson(name, fill) {
  let text = fs.readFileSync(path.join(__dirname, name), 'utf8');
  if (fill) text = text.replace(/\{S3_PORT\}/g, S3_PORT).replace(/\{AZURITE_PORT\}/g, AZURITE_PORT);
  return JSON.parse(text);
}

const USERS = new Map(readJson('users.json', true).users.map((u) => [u.token, u]));
const CATALOG = readJson('catalog.json', false);

const files = new Map();      // id -> {owner, data}
const jobs = new Map();       // id -> job
const tasks = new Map();      // token -> {owner, result}
const desktops = new Map();   // id -> {owner, data}
const fileAccess = [];        // {owner, data}
const errorReports = [];      // {owner, receivedAt, contentEncoding, body}
let jobSeq = 0;
let azureContainerState = 'pending';

function newId() {
  const chars = 'abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789';
  let id = '';
  for (const b of crypto.randomBytes(6)) id += chars[b % chars.length];
  return id;
}

function iso(ms) {
  return new Date(ms).toISOString();
}

function isoSeconds(ms) {
  return new Date(ms).toISOString().replace(/\.\d{3}Z$/, 'Z');
}

// ---------------------------------------------------------------- HTTP helpers

class HttpError extends Error {
  constructor(status, body) {
    super(typeof body === 'string' ? body : JSON.stringify(body));
    this.status = status;
    this.body = typeof body === 'string' ? { detail: body } : body;
  }
}

function send(res, status, body) {
  if (body === undefined) {
    res.writeHead(status);
    res.end();
    return;
  }
  const text = JSON.stringify(body);
  res.writeHead(status, { 'Content-Type': 'application/json', 'Content-Length': Buffer.byteLength(text) });
  res.end(text);
}

function sendRaw(res, status, text) {
  const buf = Buffer.from(text, 'utf8');
  res.writeHead(status, { 'Content-Type': 'text/plain; charset=utf-8', 'Content-Length': buf.length });
  res.end(buf);
}

function decode(s) {
  try {
    return decodeURIComponent(s);
  } catch (e) {
    return s;
  }
}

// The client puts values into the query unencoded (e.g. filter=), so decode leniently and keep '+' as it is.
function parseQuery(raw) {
  const query = {};
  if (!raw) return query;
  for (const part of raw.split('&')) {
    if (!part) continue;
    const eq = part.indexOf('=');
    const key = eq < 0 ? part : part.slice(0, eq);
    query[decode(key)] = decode(eq < 0 ? '' : part.slice(eq + 1));
  }
  return query;
}

function baseUrl(req) {
  return 'http://' + (req.headers.host || '127.0.0.1:' + PORT);
}

function readBody(req) {
  return new Promise((resolve, reject) => {
    const chunks = [];
    req.on('data', (c) => chunks.push(c));
    req.on('end', () => resolve(Buffer.concat(chunks)));
    req.on('error', reject);
  });
}

function parseJsonBody(buf) {
  if (!buf.length) return {};
  try {
    return JSON.parse(buf.toString('utf8'));
  } catch (e) {
    throw new HttpError(400, 'JSON parse error - ' + e.message);
  }
}

// A page in the platform's shape: count over all pages, absolute `next` (never pointing at an empty page).
function page(req, items) {
  const pageNo = parseInt(req.query.page || '1', 10);
  const size = Math.max(1, Math.min(parseInt(req.query.page_size || String(PAGE_SIZE), 10) || PAGE_SIZE, 1000));
  const start = (pageNo - 1) * size;
  if (!(pageNo >= 1) || (pageNo > 1 && start >= items.length)) throw new HttpError(404, 'Invalid page.');
  const end = Math.min(start + size, items.length);
  let next = null;
  if (end < items.length) {
    const params = req.rawQuery.split('&').filter((p) => p && !/^page=/.test(p));
    params.push('page=' + (pageNo + 1));
    next = baseUrl(req) + req.pathname + '?' + params.join('&');
  }
  return { count: items.length, next: next, previous: null, results: items.slice(start, end) };
}

// ---------------------------------------------------------------- Azure (Azurite) signing

function hmac(stringToSign) {
  return crypto.createHmac('sha256', Buffer.from(AZURE_KEY, 'base64')).update(stringToSign, 'utf8').digest('base64');
}

// Service SAS for a whole container (sr=c), version >= 2020-12-06 string-to-sign layout.
function containerSas(container, expiryMs) {
  const sp = 'racwdl';
  const se = isoSeconds(expiryMs);
  const stringToSign = [
    sp, '', se, `/blob/${AZURE_ACCOUNT}/${container}`, '', '', '', AZURE_VERSION, 'c', '', '',
    '', '', '', '', '',
  ].join('\n');
  const params = new URLSearchParams({ sv: AZURE_VERSION, se: se, sr: 'c', sp: sp, sig: hmac(stringToSign) });
  return params.toString();
}

function azureSharedKeyPut(pathname, query) {
  return new Promise((resolve, reject) => {
    const date = new Date().toUTCString();
    const canonHeaders = `x-ms-date:${date}\nx-ms-version:${AZURE_VERSION}\n`;
    const canonQuery = Object.keys(query).sort().map((k) => `\n${k.toLowerCase()}:${query[k]}`).join('');
    const stringToSign = 'PUT\n' + '\n'.repeat(11) + canonHeaders + `/${AZURE_ACCOUNT}${pathname}` + canonQuery;
    const qs = Object.keys(query).map((k) => `${k}=${encodeURIComponent(query[k])}`).join('&');
    const req = http.request({
      host: '127.0.0.1', port: AZURITE_PORT, method: 'PUT', path: pathname + (qs ? '?' + qs : ''),
      headers: {
        'x-ms-date': date, 'x-ms-version': AZURE_VERSION, 'Content-Length': 0,
        Authorization: `SharedKey ${AZURE_ACCOUNT}:${hmac(stringToSign)}`,
      },
      timeout: 5000,
    }, (res) => {
      res.resume();
      res.on('end', () => resolve(res.statusCode));
    });
    req.on('timeout', () => req.destroy(new Error('timeout')));
    req.on('error', reject);
    req.end();
  });
}

async function ensureAzureContainer() {
  const attempts = parseInt(env.AZURITE_RETRIES || '30', 10);
  for (let i = 1; i <= attempts; i++) {
    try {
      const status = await azureSharedKeyPut(`/${AZURE_ACCOUNT}/${AZURE_CONTAINER}`, { restype: 'container' });
      azureContainerState = status === 201 ? 'created' : status === 409 ? 'exists' : 'failed (' + status + ')';
      console.log(`${iso(Date.now())} azure container ${AZURE_CONTAINER} on 127.0.0.1:${AZURITE_PORT}: ${azureContainerState}`);
      return;
    } catch (e) {
      azureContainerState = 'unreachable';
      if (i === attempts) {
        console.log(`${iso(Date.now())} azure container ${AZURE_CONTAINER}: Azurite not reachable on 127.0.0.1:${AZURITE_PORT} (${e.message}), giving up`);
        return;
      }
      await new Promise((r) => setTimeout(r, 1000));
    }
  }
}

// ---------------------------------------------------------------- jobs

function jobCompletedAt(job) {
  if (job.stoppedAt !== null) return job.stoppedAt;
  if (job.submittedAt !== null) return job.submittedAt + JOB_RUN_MS;
  return null;
}

function isCompleted(job, now) {
  const at = jobCompletedAt(job);
  return at !== null && now >= at;
}

function isExecuting(job, now) {
  return job.submittedAt !== null && !isCompleted(job, now);
}

function status(code, reason, at) {
  return { status: code, statusReason: reason, statusDate: iso(at), notify: false, preventDuplicates: false };
}

// Newest first.
function jobStatuses(job, now) {
  const list = [status('Pending', null, job.createdAt)];
  if (job.submittedAt !== null) list.push(status('Executing', null, job.submittedAt));
  if (job.stoppedAt !== null) {
    if (job.submittedAt !== null) list.push(status('Stopping', null, job.stoppedAt));
    list.push(status('Completed', 'User terminated', job.stoppedAt));
  } else if (isCompleted(job, now)) {
    list.push(status('Completed', 'Completed successfully', jobCompletedAt(job)));
  }
  return list.reverse();
}

// The results of a job that ran: its input files as output files of run 1 (same storage, path and key).
function jobOutputs(job, now) {
  if (job.submittedAt === null || !isCompleted(job, now)) return [];
  if (!job.outputIds) {
    job.outputIds = job.inputIds.map((inputId) => {
      const input = files.get(inputId).data;
      const id = newId();
      const data = Object.assign({}, input, {
        id: id, typeId: 5, runId: RUN_ID, isUploaded: true, dateUploaded: iso(jobCompletedAt(job)),
      });
      files.set(id, { owner: job.owner, data: data });
      return id;
    });
  }
  return job.outputIds.map((id) => files.get(id).data);
}

function jobView(job) {
  return { id: job.id, name: job.name, dateInserted: iso(job.createdAt) };
}

// RSM jobs run their solver in the staging dir named by their command (`mkdir -p "<staging>"`, `cd "<staging>"`).
function liveFiles(job) {
  const base = (job.name || 'job').replace(/[\/\\]/g, '_') + '.log';
  const m = /^\s*mkdir -p "([^"]*)"\s*$/m.exec(job.command) || /^\s*cd "([^"]*)"\s*$/m.exec(job.command);
  const staging = m ? m[1].replace(/\\/g, '/').replace(/^\/+|\/+$/g, '') : '';
  const lines = [`Lorbezo stand-in run log for job ${job.name}`, 'Command:'];
  for (const line of job.command.split('\n')) lines.push('  ' + line);
  lines.push('Executing...', '');
  return [{ name: base, path: staging ? `${staging}/${base}` : base, content: lines.join('\n') }];
}

function serverLoad(p, hours, now) {
  const result = [];
  const n = Math.max(hours, 1);
  for (let h = 0; h < n; h++) {
    const t = Math.floor(now / 3600000) * 3600000 - h * 3600000;
    result.push({
      server: `node-${p}`, timestamp: iso(t),
      cpuPercent: 40 + ((p * 17 + h * 13) % 55), memoryPercent: 20 + ((p * 11 + h * 7) % 60),
    });
  }
  return result;
}

// ---------------------------------------------------------------- handlers

function getJob(req, id) {
  const job = jobs.get(id);
  if (!job || job.owner !== req.token) throw new HttpError(404, 'Not found.');
  return job;
}

function ownedFile(req, id) {
  const f = files.get(id);
  return f && f.owner === req.token ? f.data : null;
}

function storageCredentials(req, storageType, body) {
  const expiry = Date.now() + 3600 * 1000;
  if (storageType === 'S3Storage') {
    return Object.assign({}, S3_KEYS, { expiration: isoSeconds(expiry) });
  }
  if (storageType === 'AzureStorage') {
    const sas = containerSas(AZURE_CONTAINER, expiry);
    const paths = Array.isArray(body.paths) ? body.paths : [];
    return {
      sasToken: sas,
      paths: paths.map((p) => ({ pathParts: { container: p.container, path: p.path }, sasToken: sas })),
      expiration: isoSeconds(expiry),
    };
  }
  throw new HttpError(400, { storageType: [`Unsupported storage type ${storageType}.`] });
}

function createFile(req, body) {
  if (!body || typeof body !== 'object' || Array.isArray(body)) throw new HttpError(400, 'Expected a JSON object.');
  const missing = ['name', 'pathParts', 'storage'].filter((k) => body[k] === undefined || body[k] === null);
  if (missing.length) {
    const errors = {};
    for (const k of missing) errors[k] = ['This field is required.'];
    throw new HttpError(400, errors);
  }
  const data = Object.assign({}, body);
  if (!Array.isArray(data.fileChecksums) || !data.fileChecksums.length) {
    data.fileChecksums = data.md5 ? [{ hashFunction: 'md5', fileHash: data.md5 }] : [];
  }
  delete data.md5;
  data.id = newId();
  if (data.typeId === undefined || data.typeId === null) data.typeId = 1;
  data.dateUploaded = iso(Date.now());
  files.set(data.id, { owner: req.token, data: data });
  return data;
}

function createJob(req, body) {
  if (!body || typeof body !== 'object' || Array.isArray(body)) throw new HttpError(400, 'Expected a JSON object.');
  const analyses = Array.isArray(body.jobanalyses) ? body.jobanalyses : [];
  const inputIds = [];
  const errors = [];
  let bad = false;
  for (const analysis of analyses) {
    const err = {};
    for (const input of (analysis && analysis.inputFiles) || []) {
      const id = input && input.id;
      if (!id || !ownedFile(req, id)) {
        (err.inputFiles = err.inputFiles || []).push(`Invalid file id "${id}" - object does not exist.`);
        bad = true;
      } else if (!inputIds.includes(id)) {
        inputIds.push(id);
      }
    }
    errors.push(err);
  }
  if (bad) throw new HttpError(400, { jobanalyses: errors });
  const now = Date.now();
  const job = {
    id: newId(), seq: ++jobSeq, owner: req.token, name: body.name || 'Untitled job', posted: body,
    command: analyses.map((a) => (a && a.command) || '').filter((c) => c).join('\n'),
    inputIds: inputIds, createdAt: now, submittedAt: null, stoppedAt: null, outputIds: null,
  };
  jobs.set(job.id, job);
  return job;
}

const routes = [];
function route(method, pattern, handler) {
  routes.push({ method, regex: new RegExp('^' + pattern.replace(/:(\w+)/g, '([^/]+)') + '$'), handler });
}

route('GET', '/api/v3/users/me/', (req) => ({ email: req.user.email, defaultStorage: req.user.defaultStorage }));

route('POST', '/api/v2/storage-types/:type/:id/credentials/', (req, type) => storageCredentials(req, type, req.json()));

route('POST', '/api/v2/files/', (req) => [201, createFile(req, req.json())]);
route('GET', '/api/v2/files/:id/', (req, id) => {
  const data = ownedFile(req, id);
  if (!data) throw new HttpError(404, 'Not found.');
  return data;
});

route('POST', '/api/v2/jobs/', (req) => [201, jobView(createJob(req, req.json()))]);
route('GET', '/api/v2/jobs/', (req) => {
  const mine = [...jobs.values()].filter((j) => j.owner === req.token).sort((a, b) => b.seq - a.seq);
  return page(req, mine.map(jobView));
});
route('GET', '/api/v2/jobs/:id/', (req, id) => { const job = getJob(req, id); return Object.assign({}, job.posted, jobView(job)); });

route('POST', '/api/v2/jobs/:id/submit/', (req, id) => {
  const job = getJob(req, id);
  if (job.submittedAt !== null || job.stoppedAt !== null) throw new HttpError(400, 'Job has already been submitted.');
  job.submittedAt = Date.now();
  return [200, undefined];
});
route('POST', '/api/v2/jobs/:id/stop/', (req, id) => {
  const job = getJob(req, id);
  const now = Date.now();
  if (!isCompleted(job, now)) job.stoppedAt = now;
  return [200, undefined];
});
route('GET', '/api/v2/jobs/:id/statuses/', (req, id) => page(req, jobStatuses(getJob(req, id), Date.now())));

route('GET', '/api/v2/jobs/:id/runs/', (req, id) => {
  const job = getJob(req, id);
  const now = Date.now();
  if (job.submittedAt === null) return page(req, []);
  const outputs = jobOutputs(job, now);
  const done = isCompleted(job, now);
  return page(req, [{
    id: RUN_ID, jobId: job.id, type: 3, displayOrder: 0, isOptimal: false, parent: null, variables: [],
    dateStarted: iso(job.submittedAt), dateCompleted: done ? iso(jobCompletedAt(job)) : null,
    outputFileCount: outputs.length, outputFileSize: outputs.reduce((s, f) => s + (f.decryptedSize || 0), 0),
    activeSession: null,
  }]);
});

route('GET', '/api/v2/jobs/:id/files/', (req, id) => {
  const job = getJob(req, id);
  const outputs = jobOutputs(job, Date.now());
  if (String(req.query.all).toLowerCase() === 'true') {
    const inputs = job.inputIds.map((fid) => {
      const data = Object.assign({}, files.get(fid).data);
      delete data.runId;
      return data;
    });
    return page(req, inputs.concat(outputs));
  }
  return page(req, outputs);
});

route('GET', '/api/v2/jobs/:id/connection_details/', (req, id) => {
  const job = getJob(req, id);
  if (!isExecuting(job, Date.now())) return { connectionDetails: [] };
  return { connectionDetails: [{ user: 'lorbezo', host: '127.0.0.1', workingDirectory: `/enc/${job.id}/work`, port: 22 }] };
});

route('GET', '/api/v3/jobs/:id/servers/load/', (req, id) => {
  getJob(req, id);
  const p = parseInt(req.query.p || '0', 10);
  const hours = parseInt(req.query.offset || '0', 10);
  if (!(p >= 0 && p < LOAD_PAGES)) throw new HttpError(404, 'Invalid page.');
  const token = newId() + newId();
  tasks.set(token, { owner: req.token, result: serverLoad(p, hours, Date.now()) });
  return { token: token, totalPages: LOAD_PAGES };
});
route('GET', '/api/v2/tasks/:token/', (req, token) => {
  const task = tasks.get(token);
  if (!task || task.owner !== req.token) throw new HttpError(404, 'Not found.');
  return { ready: true, success: true, result: task.result };
});

route('GET', '/api/v3/jobs/:id/runs/:run/directory-contents/', (req, id, run) => {
  const job = getJob(req, id);
  if (run !== RUN_ID || !isExecuting(job, Date.now())) return page(req, []);
  const filter = req.query.filter || '';
  const list = liveFiles(job)
    .filter((f) => !filter || f.name.includes(filter) || f.path.endsWith(filter))
    .map((f) => ({
      path: f.path,
      resource: `${baseUrl(req)}/api/v3/jobs/${job.id}/runs/${RUN_ID}/live-files/${encodeURIComponent(f.name)}/`,
    }));
  return page(req, list);
});
route('GET', '/api/v3/jobs/:id/runs/:run/live-files/:name/', (req, id, run, name) => {
  const job = getJob(req, id);
  const file = run === RUN_ID && isExecuting(job, Date.now())
    ? liveFiles(job).find((f) => f.name === name) : null;
  if (!file) throw new HttpError(404, 'Not found.');
  return { raw: file.content };
});

route('POST', '/api/v2/desktops/', (req) => {
  const body = req.json();
  const code = body && body.remoteVizConfig && body.remoteVizConfig.code;
  if (!CATALOG.remoteVizConfigs.some((c) => c.code === code)) {
    throw new HttpError(400, { remoteVizConfig: { code: [`Unknown desktop configuration "${code}".`] } });
  }
  const data = {
    id: newId(), name: body.name, remoteVizConfig: { code: code }, cidrRule: body.cidrRule || '0.0.0.0/0',
    isLowPriority: !!body.isLowPriority,
  };
  desktops.set(data.id, { owner: req.token, data: data });
  return [201, data];
});
route('GET', '/api/v2/desktops/:id/', (req, id) => {
  const d = desktops.get(id);
  if (!d || d.owner !== req.token) throw new HttpError(404, 'Not found.');
  return d.data;
});

route('POST', '/api/v2/file-access/', (req) => {
  const body = req.json();
  fileAccess.push({ owner: req.token, data: body });
  return [201, body];
});

route('POST', '/api/v2/errors/', (req) => {
  const report = decodeErrorReport(req.rawBody, req.headers['content-encoding']);
  errorReports.push({ owner: req.token, receivedAt: iso(Date.now()), contentEncoding: req.headers['content-encoding'] || null, body: report });
  return [200, { id: (report && report.event_id) || newId() }];
});
// Not called by the client: lets tests look at the error reports received.
route('GET', '/api/v2/errors/', (req) => page(req, errorReports.filter((e) => e.owner === req.token)
  .map((e) => ({ receivedAt: e.receivedAt, contentEncoding: e.contentEncoding, body: e.body }))));

route('GET', '/api/v2/coretypes/', (req) => page(req, CATALOG.coreTypes));
route('GET', '/api/v2/analyses/', (req) => page(req, CATALOG.analyses));
route('GET', '/api/v2/remote-viz-config/', (req) => page(req, CATALOG.remoteVizConfigs));

// Error reports may come gzip- or deflate-compressed, with or without Content-Encoding, and maybe base64-wrapped
// (raven's compressed JSON marshaller). Keep the JSON if it can be found, else the raw text.
function decodeErrorReport(buf, encoding) {
  const attempts = [(b) => b, zlib.gunzipSync, zlib.inflateSync, zlib.inflateRawSync];
  const tryAll = (b) => {
    for (const f of attempts) {
      try {
        return JSON.parse(f(b).toString('utf8'));
      } catch (e) { /* next */ }
    }
    return undefined;
  };
  let parsed = tryAll(buf);
  if (parsed === undefined) {
    const text = buf.toString('latin1').trim();
    if (/^[A-Za-z0-9+/=\r\n_-]+$/.test(text)) parsed = tryAll(Buffer.from(text, 'base64'));
  }
  if (parsed === undefined) parsed = { raw: buf.toString('base64'), encoding: encoding || null };
  return parsed;
}

// ---------------------------------------------------------------- server

function authenticate(req) {
  const header = req.headers.authorization || '';
  const space = header.indexOf(' ');
  const token = (space < 0 ? header : header.slice(space + 1)).trim();
  const user = USERS.get(token);
  if (!user) throw new HttpError(401, header ? 'Invalid token.' : 'Authentication credentials were not provided.');
  req.token = token;
  req.user = user;
}

async function handle(req, res) {
  const q = req.url.indexOf('?');
  req.pathname = q < 0 ? req.url : req.url.slice(0, q);
  req.rawQuery = q < 0 ? '' : req.url.slice(q + 1);
  req.query = parseQuery(req.rawQuery);
  req.rawBody = await readBody(req);
  req.json = () => parseJsonBody(req.rawBody);

  if (!req.pathname.startsWith('/api/')) throw new HttpError(404, 'Not found.');
  authenticate(req);

  const matching = routes.map((r) => ({ r, m: r.regex.exec(req.pathname) })).filter((x) => x.m);
  if (!matching.length) throw new HttpError(404, 'Not found.');
  const hit = matching.find((x) => x.r.method === req.method);
  if (!hit) throw new HttpError(405, `Method "${req.method}" not allowed.`);

  let out = hit.r.handler(req, ...hit.m.slice(1).map(decode));
  let code = 200;
  if (Array.isArray(out) && out.length === 2 && typeof out[0] === 'number') [code, out] = out;
  if (out && typeof out.raw === 'string') return sendRaw(res, code, out.raw);
  send(res, code, out);
}

const server = http.createServer((req, res) => {
  const started = Date.now();
  res.on('finish', () => {
    const who = req.user ? ' ' + req.user.email : '';
    console.log(`${iso(started)} ${req.method} ${req.url} -> ${res.statusCode} ${Date.now() - started}ms${who}`);
  });
  handle(req, res).catch((e) => {
    if (e instanceof HttpError) return send(res, e.status, e.body);
    console.log(`${iso(Date.now())} internal error: ${e && e.stack}`);
    send(res, 500, { detail: 'Internal error: ' + (e && e.message) });
  });
});

server.listen(PORT, '127.0.0.1', () => {
  console.log(`${iso(Date.now())} platform API stand-in listening on http://127.0.0.1:${PORT} (jobs run ${JOB_RUN_MS / 1000}s)`);
  ensureAzureContainer().catch((e) => console.log(`azure container: ${e.message}`));
});

for (const sig of ['SIGINT', 'SIGTERM']) {
  process.on(sig, () => {
    server.close(() => process.exit(0));
    setTimeout(() => process.exit(0), 500).unref();
  });
}
